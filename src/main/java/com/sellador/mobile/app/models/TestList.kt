/*
 * Holds a progress summary for tests: the current, next and previous test, question and test
 * counters, and the list of running tests. Gson fills it from JSON by the SerializedName keys, and
 * Android can pass it between components as a Parcelable. writeToParcel flattens every property
 * into a Parcel in a fixed order. The private Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order. Nested RunningTestClientView
 * entries are written by their own writeToParcel and rebuilt through their CREATOR.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so the class can be built with no arguments, and any key absent
 * from the JSON leaves its property null.
 */
data class TestList(
    @SerializedName("currentTestName")
    var currentTestName : String? = null,

    @SerializedName("nextTestName")
    var nextTestName : String?=null,
    @SerializedName("nextTestId")
    var nextTestId : String?=null,
    @SerializedName("previousTestName")
    var previousTestName : String?=null,
    @SerializedName("previousTestId")
    var previousTestId : String?=null,
    @SerializedName("totalQuestionsAttempted")
    var totalQuestionsAttempted : Int?=null,
    @SerializedName("totalQuestionsAttemptedPercentage")
    var totalQuestionsAttemptedPercentage : Int?=null,
    @SerializedName("totalQuestionsRight")
    var totalQuestionsRight : Int?=null,
    @SerializedName("totalQuestionsWrong")
    var totalQuestionsWrong : Int?=null,
    @SerializedName("totalTestsAttempted")
    var totalTestsAttempted : Int?=null,
    @SerializedName("totalTestsAttemptedPercentage")
    var totalTestsAttemptedPercentage : Int?=null,
    @SerializedName("totalTestsPassed")
    var totalTestsPassed : Int?=null,
    @SerializedName("totalTestsFailed")
    var totalTestsFailed : Int?=null,
    @SerializedName("tests")
    var tests : List<RunningTestClientView>?= null) : Parcelable {

    // Nullable values are preceded by a 0/1 presence flag.
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<RunningTestClientView>(size).apply {
                // Reads exactly size elements, so an empty list comes back as an empty list rather
                // than null; only a 0 flag before the size yields null.
                var i = 0
                while (i != size) {
                    // Each element consumes its own bytes from the shared parcel, so elements must
                    // be read right after the size and in written order.
                    add(RunningTestClientView.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
        }
    ) {
    }

    /**
     * Write order must mirror the private constructor's read order exactly; an added property
     * needs a matching write here and read there, or every later value is read from the wrong
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString records null itself, so strings need no presence flag, unlike the Int?
        // counters below.
        parcel.writeString(currentTestName)
        parcel.writeString(nextTestName)
        parcel.writeString(nextTestId)
        parcel.writeString(previousTestName)
        parcel.writeString(previousTestId)
        // Copying into a local val lets Kotlin smart-cast the mutable property to Int; for example
        // 7 is written as 1 then 7, while null writes only 0.
        val totalQuestionsAttempted = totalQuestionsAttempted
        if (totalQuestionsAttempted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalQuestionsAttempted)
        }
        val totalQuestionsAttemptedPercentage = totalQuestionsAttemptedPercentage
        if (totalQuestionsAttemptedPercentage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalQuestionsAttemptedPercentage)
        }
        val totalQuestionsRight = totalQuestionsRight
        if (totalQuestionsRight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalQuestionsRight)
        }
        val totalQuestionsWrong = totalQuestionsWrong
        if (totalQuestionsWrong == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalQuestionsWrong)
        }
        val totalTestsAttempted = totalTestsAttempted
        if (totalTestsAttempted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalTestsAttempted)
        }
        val totalTestsAttemptedPercentage = totalTestsAttemptedPercentage
        if (totalTestsAttemptedPercentage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalTestsAttemptedPercentage)
        }
        val totalTestsPassed = totalTestsPassed
        if (totalTestsPassed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalTestsPassed)
        }
        val totalTestsFailed = totalTestsFailed
        if (totalTestsFailed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalTestsFailed)
        }
        // For example, a list of two views is written as 1, then 2, then both views' data; a null
        // list writes just 0.
        val tests = tests
        if (tests == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tests.size)
            for (view in tests) {
                view.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returning 0 declares that the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the class's static CREATOR field, which the
     * Android framework uses to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<TestList> {
        override fun createFromParcel(parcel: Parcel): TestList {
            return TestList(parcel)
        }

        override fun newArray(size: Int): Array<TestList?> {
            return arrayOfNulls(size)
        }
    }
}
