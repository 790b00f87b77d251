/*
 * Wraps an optional InlineResponse400Error found under the JSON key "error" and makes it
 * Parcelable by nesting the error's own parcel data after a presence flag.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InlineResponse400(
    @SerializedName("error")
    var error: InlineResponse400Error? = null
) : Parcelable {
    class Creator : Parcelable.Creator<InlineResponse400> {
        override fun createFromParcel(parcel: Parcel): InlineResponse400 {
            return InlineResponse400(
                error = if (parcel.readInt() == 0) null else InlineResponse400Error.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<InlineResponse400?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InlineResponse400> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null error costs one int. A present error is followed by whatever
     * InlineResponse400Error.writeToParcel writes (code flag, code, msg), which the Creator hands
     * to that class's CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (error == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            error!!.writeToParcel(parcel, flags)
        }
    }
}
