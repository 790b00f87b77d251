/*
 * Holds exam-mode settings that Gson fills from JSON keys and that Android can pass between
 * components as a Parcelable. writeToParcel writes the nine properties in declaration order, and
 * Creator.createFromParcel reads them back in exactly that order. Any property that is added,
 * removed or reordered must therefore change on both sides. Nullable non-string values travel as a
 * presence int followed by the value, and nested ConstInt and Topic values are handled by their
 * own writeToParcel and CREATOR.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so ExamMode() builds an empty instance and keys missing from
 * the JSON stay null.
 */
data class ExamMode(
    @SerializedName("random")
    var random: Boolean? = null,

    @SerializedName("numTest")
    var numTest: ConstInt? = null,

    @SerializedName("numQuestions")
    var numQuestions: ConstInt? = null,

    @SerializedName("successRate")
    var successRate: ConstInt? = null,

    @SerializedName("time")
    var time: ConstInt? = null,

    @SerializedName("isConfigured")
    var isConfigured: Boolean? = null,

    @SerializedName("lastActiveTestId")
    var lastActiveTestId: String? = null,

    @SerializedName("seed")
    var seed: Int? = null,

    @SerializedName("topics")
    var topics: MutableList<Topic>? = null
) : Parcelable {
    class Creator : Parcelable.Creator<ExamMode> {
        override fun createFromParcel(parcel: Parcel): ExamMode {
            // For random, flag 1 then 0 gives false, while flag 0 alone gives null and consumes
            // only one int.
            val random = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // Kotlin evaluates these named arguments in source order, so each read takes the next
            // slot written by writeToParcel. The topics slot reads a flag, a count n, and then n
            // Topic records, because MutableList(n) runs its initializer once per index in order.
            // An empty list is written as 1, 0 and comes back empty, not null.
            return ExamMode(
                random = random,
                numTest = if (parcel.readInt() == 0) null else ConstInt.CREATOR.createFromParcel(parcel),
                numQuestions = if (parcel.readInt() == 0) null else ConstInt.CREATOR.createFromParcel(parcel),
                successRate = if (parcel.readInt() == 0) null else ConstInt.CREATOR.createFromParcel(parcel),
                time = if (parcel.readInt() == 0) null else ConstInt.CREATOR.createFromParcel(parcel),
                isConfigured = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                lastActiveTestId = parcel.readString(),
                seed = if (parcel.readInt() == 0) null else parcel.readInt(),
                topics = if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { Topic.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<ExamMode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExamMode> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (random == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (random!!) 1 else 0)
        }
        if (numTest == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            numTest!!.writeToParcel(parcel, flags)
        }
        if (numQuestions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            numQuestions!!.writeToParcel(parcel, flags)
        }
        if (successRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            successRate!!.writeToParcel(parcel, flags)
        }
        if (time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            time!!.writeToParcel(parcel, flags)
        }
        if (isConfigured == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isConfigured!!) 1 else 0)
        }
        // Parcel.writeString accepts null itself, so lastActiveTestId needs no flag and is read
        // back with readString in the same slot.
        parcel.writeString(lastActiveTestId)
        if (seed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seed!!)
        }
        if (topics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(topics!!.size)
            for (field in topics!!) {
                field.writeToParcel(parcel, flags)
            }
        }
    }
}
