/*
 * Parcelable type that carries no data. writeToParcel writes one placeholder int 1, and
 * createFromParcel reads it back and discards it, so both sides consume the same amount of the
 * parcel.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable

class PingAliveFragmentsMessage: Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<PingAliveFragmentsMessage> {
        override fun createFromParcel(parcel: Parcel?): PingAliveFragmentsMessage {
            parcel?.readInt()
            return PingAliveFragmentsMessage()
        }

        override fun newArray(size: Int): Array<PingAliveFragmentsMessage?> {
            return arrayOfNulls(size)
        }

    }

}
