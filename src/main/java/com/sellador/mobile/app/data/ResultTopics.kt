/*
 * Holds an optional list of Topic from the JSON key "result". It writes the list to a Parcel as a
 * presence flag, the list size, then each topic in order, and the Parcel constructor reads the
 * same sequence back.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellador.mobile.app.models.Topic

data class ResultTopics(
    @field:SerializedName("result")
    var result: ArrayList<Topic>? = null
) : GenericData() {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            // This size sets both the initial capacity and how many topics are read, so it must
            // equal the count writeToParcel wrote. A count of 0 yields an empty list rather than
            // null.
            val size = parcel.readInt()
            ArrayList<Topic>(size).apply {
                repeat(size) {
                    add(Topic.CREATOR.createFromParcel(parcel))
                }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(result.size)
            for (topic in result) {
                topic.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ResultTopics> {
        override fun createFromParcel(parcel: Parcel): ResultTopics {
            return ResultTopics(parcel)
        }

        override fun newArray(size: Int): Array<ResultTopics?> {
            return arrayOfNulls(size)
        }
    }

}
