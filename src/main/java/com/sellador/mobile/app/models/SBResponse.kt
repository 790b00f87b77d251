/*
 * Holds a status code and message that Gson maps from the JSON keys statusCode and msg, and
 * implements Parcelable so the Android Parcel API can write the object out and rebuild it.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SBResponse(

    @SerializedName("statusCode")
    var statusCode: Int? = null,

    @SerializedName("msg")
    var msg: String? = null

) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: an int flag where 0 means a null
     * statusCode, then the code only when the flag is set, then msg.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (statusCode == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(statusCode!!)
        }
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SBResponse> {
        override fun createFromParcel(parcel: Parcel): SBResponse {
            return SBResponse(parcel)
        }

        override fun newArray(size: Int): Array<SBResponse?> {
            return arrayOfNulls(size)
        }
    }
}
