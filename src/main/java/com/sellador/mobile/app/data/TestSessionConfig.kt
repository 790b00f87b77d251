/*
 * Holds test session preferences: separate auto-scroll and learning flags for practice and exam,
 * plus a text size, serialized by Gson and Parcelable. Callers set currentMode first, and the
 * accessors and setters then go to the exam fields when it is exam and to the practice fields
 * otherwise.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TestSessionConfig(
    @SerializedName("autoScollModePractice") var autoScollModePractice: Boolean = false,
    @SerializedName("learningModePractice") var learningModePractice: Boolean = true,
    @SerializedName("autoScollModeExam") var autoScollModeExam: Boolean = true,
    @SerializedName("learningModeExam") var learningModeExam: Boolean = false,
    @SerializedName("textSize") var textSize: Int = 14
) : Parcelable {

    /**
     * This field is neither written to nor read from the Parcel, so a restored instance has it
     * null and behaves as practice until it is set again.
     */
    var currentMode: TestMode? = null

    fun autoScollMode(): Boolean {
        // Every mode other than exam, including none and null, gets the practice value. With the
        // defaults, exam gives true and practice gives false.
        return if(currentMode == TestMode.exam) autoScollModeExam else autoScollModePractice
    }

    fun learningMode(): Boolean {
        return if(currentMode == TestMode.exam) learningModeExam else learningModePractice
    }

    fun setAutoScollMode(enabled: Boolean)  {
        if(currentMode == TestMode.exam) autoScollModeExam = enabled else autoScollModePractice = enabled
    }

    fun setLearningMode(enabled: Boolean)  {
        if(currentMode == TestMode.exam) learningModeExam = enabled else learningModePractice = enabled
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (autoScollModePractice) 1 else 0)
        parcel.writeInt(if (learningModePractice) 1 else 0)
        parcel.writeInt(if (autoScollModeExam) 1 else 0)
        parcel.writeInt(if (learningModeExam) 1 else 0)
        parcel.writeInt(textSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestSessionConfig> {
        /**
         * Each Boolean comes back from an int in the same order writeToParcel wrote them, with any
         * nonzero value read as true.
         */
        override fun createFromParcel(parcel: Parcel): TestSessionConfig {
            return TestSessionConfig(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TestSessionConfig?> {
            return arrayOfNulls(size)
        }
    }
}
