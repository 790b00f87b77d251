/*
 * Parcelable that carries a single int, position, written as the only value in the parcel and read
 * back into a new instance by the creator.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable

class PingQuestionChangedMessage(val position:Int): Parcelable {
    
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(position)
    }

    companion object CREATOR : Parcelable.Creator<PingQuestionChangedMessage> {
        override fun createFromParcel(parcel: Parcel?): PingQuestionChangedMessage {
            // A null parcel makes the non-null assertion throw instead of building an instance.
            return PingQuestionChangedMessage(parcel?.readInt()!!)
        }

        override fun newArray(size: Int): Array<PingQuestionChangedMessage?> {
            return arrayOfNulls(size)
        }

    }

}
