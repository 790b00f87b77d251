/*
 * Holds an error's numeric code and message from the JSON keys "code" and "msg". It is parcelled
 * as a presence-flagged code followed by the message string.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InlineResponse400Error(
    @SerializedName("code")
    var code: Int? = null,

    @SerializedName("msg")
    var msg: String? = null
) : Parcelable {
    class Creator : Parcelable.Creator<InlineResponse400Error> {
        override fun createFromParcel(parcel: Parcel): InlineResponse400Error {
            return InlineResponse400Error(
                code = if (parcel.readInt() == 0) null else parcel.readInt(),
                msg = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InlineResponse400Error?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InlineResponse400Error> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (code == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(code!!)
        }
        parcel.writeString(msg)
    }
}
