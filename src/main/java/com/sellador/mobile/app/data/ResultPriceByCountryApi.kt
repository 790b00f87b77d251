/*
 * Carries an optional ResultPriceByCountryApiValues from the JSON key "result" through a Parcel,
 * writing a 0/1 presence flag before the nested value.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultPriceByCountryApi(
    @field:SerializedName("result")
    var result: ResultPriceByCountryApiValues? = null
) : GenericData() {
    /**
     * Reads the flag that writeToParcel wrote. On 1, the nested creator consumes the value's
     * fields, which must match what its own writeToParcel emitted.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ResultPriceByCountryApiValues.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResultPriceByCountryApi> {
        override fun createFromParcel(parcel: Parcel): ResultPriceByCountryApi {
            return ResultPriceByCountryApi(parcel)
        }

        override fun newArray(size: Int): Array<ResultPriceByCountryApi?> {
            return arrayOfNulls(size)
        }
    }

}
