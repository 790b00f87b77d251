/*
 * Holds one topic as mapped from JSON by Gson and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the name, then each nullable number or boolean behind a
 * presence int. Creator.createFromParcel must read these values in the same order, which it does
 * because Kotlin evaluates constructor arguments left to right.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Topic(
    @field:SerializedName("topicName")
    var topicName: String? = null,
    @field:SerializedName("numberOfQuestions")
    var numberOfQuestions: Int? = null,
    @field:SerializedName("selected")
    var selected: Boolean? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topicName)
        // Nullable values are preceded by a flag: 0 for null, 1 for a present value
        val numberOfQuestions = numberOfQuestions
        if (numberOfQuestions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(numberOfQuestions)
        }
        val selected = selected
        if (selected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean travels as an int. For example, selected = true writes 1, 1, and the
            // reader turns the second 1 back into true because it is non-zero.
            parcel.writeInt(if (selected) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic {
            return Topic(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<Topic?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Topic> = Creator()
    }
}
