/*
 * Wraps an optional LangValues under the JSON key "result" and moves it through a Parcel. Writing
 * puts a 0 for null, or a 1 followed by the value's own fields. The Parcel constructor reads that
 * same flag first, so both sides must keep this order.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultLangStrings(
    @field:SerializedName("result")
    var result: LangValues? = null
) : GenericData() {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<LangValues>().createFromParcel(parcel)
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

    companion object CREATOR : Parcelable.Creator<ResultLangStrings> {
        override fun createFromParcel(parcel: Parcel): ResultLangStrings {
            return ResultLangStrings(parcel)
        }

        override fun newArray(size: Int): Array<ResultLangStrings?> {
            return arrayOfNulls(size)
        }
    }

}
