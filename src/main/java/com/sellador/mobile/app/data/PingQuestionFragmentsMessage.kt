/*
 * Parcelable with no state of its own. Its parcel form is the single int 1; the creator reads that
 * int only to move past it and then returns a new empty instance.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable

class PingQuestionFragmentsMessage: Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<PingQuestionFragmentsMessage> {
        override fun createFromParcel(parcel: Parcel?): PingQuestionFragmentsMessage {
            parcel?.readInt()
            return PingQuestionFragmentsMessage()
        }

        override fun newArray(size: Int): Array<PingQuestionFragmentsMessage?> {
            return arrayOfNulls(size)
        }

    }

}
