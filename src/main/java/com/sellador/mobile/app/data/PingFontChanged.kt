/*
 * Parcelable with no fields: it writes the constant 1 into the parcel, and the creator reads that
 * int and throws it away so reading stays in step with writing.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable

class PingFontChanged: Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<PingFontChanged> {
        override fun createFromParcel(parcel: Parcel?): PingFontChanged {
            parcel?.readInt()
            return PingFontChanged()
        }

        override fun newArray(size: Int): Array<PingFontChanged?> {
            return arrayOfNulls(size)
        }

    }

}
