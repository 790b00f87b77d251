/*
 * Models a test record that Gson maps from JSON into nullable fields, and flattens it into a
 * Parcel and back. Strings are written directly. Each nullable Int or Boolean is written as a
 * presence int, 0 for null and 1 when set, followed by the value when set, with a Boolean stored
 * as 1 or 0. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them. The private writeFlagged helpers at the end of the file emit the flag and value pairs.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Test(

    @SerializedName("categoryId")
    var categoryId: String? = null,

    @SerializedName("free")
    var free: Boolean? = null,

    @SerializedName("totalQuestions")
    var totalQuestions: Int? = null,

    @SerializedName("passPercentage")
    var passPercentage: Int? = null,

    @SerializedName("productId")
    var productId: String? = null,

    @SerializedName("testId")
    var testId: String? = null,

    @SerializedName("testName")
    var testName: String? = null,

    @SerializedName("questionsAttempted")
    var questionsAttempted: Int? = null,

    @SerializedName("testQuestionsAttemptedPercentage")
    var testQuestionsAttemptedPercentage: Int? = null,

    @SerializedName("testResult")
    var testResult: String? = null,

    @SerializedName("testResultPercentage")
    var testResultPercentage: Int? = null,

    @SerializedName("questionsRight")
    var questionsRight: Int? = null,

    @SerializedName("questionsWrong")
    var questionsWrong: Int? = null
) : Parcelable {

    /**
     * Arguments are evaluated left to right, so each nullable field consumes its flag first and
     * then its value. For example, free = true arrives as 1 then 1 and becomes true because 1 !=
     * 0, while a flag of 0 yields null without reading a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        // Moving any write here shifts every later read in the Parcel constructor, so an added or
        // reordered field must be mirrored there in the same position.
        if (free == null) parcel.writeInt(0) else writeFlagged(parcel, 1, free!!)
        if (totalQuestions == null) parcel.writeInt(0) else writeFlagged(parcel, 1, totalQuestions!!)
        if (passPercentage == null) parcel.writeInt(0) else writeFlagged(parcel, 1, passPercentage!!)
        parcel.writeString(productId)
        parcel.writeString(testId)
        parcel.writeString(testName)
        if (questionsAttempted == null) parcel.writeInt(0) else writeFlagged(parcel, 1, questionsAttempted!!)
        if (testQuestionsAttemptedPercentage == null) parcel.writeInt(0) else writeFlagged(
            parcel,
            1,
            testQuestionsAttemptedPercentage!!
        )
        parcel.writeString(testResult)
        if (testResultPercentage == null) parcel.writeInt(0) else writeFlagged(
            parcel,
            1,
            testResultPercentage!!
        )
        if (questionsRight == null) parcel.writeInt(0) else writeFlagged(parcel, 1, questionsRight!!)
        if (questionsWrong == null) parcel.writeInt(0) else writeFlagged(parcel, 1, questionsWrong!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Test> {
        override fun createFromParcel(parcel: Parcel): Test {
            return Test(parcel)
        }

        override fun newArray(size: Int): Array<Test?> {
            return arrayOfNulls(size)
        }
    }
}

/** Writes the presence flag, then the value. */
private fun writeFlagged(parcel: Parcel, flag: Int, value: Int) { parcel.writeInt(flag); parcel.writeInt(value) }
/**
 * A Boolean reuses the Int overload, so free = false writes 1 then 0. The constructor reads that
 * back as false rather than null.
 */
private fun writeFlagged(parcel: Parcel, flag: Int, value: Boolean) = writeFlagged(parcel, flag, if (value) 1 else 0)
