/*
 * Maps string keys to IapItem, read from the JSON key "values". It writes the map to a Parcel as a
 * presence flag, an entry count, then each key followed by its item. The Parcel constructor
 * rebuilds the map in that same sequence.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultPriceByCountryApiValues(
    @field:SerializedName("values")
    var values: Map<String, IapItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            // A LinkedHashMap keeps entries in the order they were written. For keys a then b, the
            // parcel holds 1, 2, "a", item, "b", item.
            LinkedHashMap<String, IapItem>(size).apply {
                repeat(size) {
                    // Keys are typed non-null, so the !! expects every key string read back to be
                    // present.
                    this[parcel.readString()!!] = IapItem.CREATOR.createFromParcel(parcel)
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val values = values
        if (values == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(values.size)
            values.forEach {
                parcel.writeString(it.key)
                it.value.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultPriceByCountryApiValues> {
        override fun createFromParcel(parcel: Parcel): ResultPriceByCountryApiValues {
            return ResultPriceByCountryApiValues(parcel)
        }

        override fun newArray(size: Int): Array<ResultPriceByCountryApiValues?> {
            return arrayOfNulls(size)
        }
    }

}
