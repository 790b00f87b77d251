/*
 * Wraps an optional SBResponse from the JSON key "result" and parcels it as a 0/1 presence flag.
 * When the response is present, its own fields follow the flag.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellador.mobile.app.models.SBResponse

data class SBResponseData(
    @field:SerializedName("result")
    var result: SBResponse? = null
) : GenericData() {
    constructor(source: Parcel) : this(
        result = if (source.readInt() == 0) null else SBResponse.CREATOR.createFromParcel(source)
    )

    /**
     * with(dest) makes the writeInt calls target dest, and the expression body returns Unit as the
     * override requires.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val response = result
        if (response == null) {
            writeInt(0)
        } else {
            writeInt(1)
            response.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SBResponseData> = object : Parcelable.Creator<SBResponseData> {
            override fun createFromParcel(source: Parcel): SBResponseData = SBResponseData(source)
            override fun newArray(size: Int): Array<SBResponseData?> = arrayOfNulls(size)
        }
    }
}
