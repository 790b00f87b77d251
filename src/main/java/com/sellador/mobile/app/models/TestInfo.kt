/*
 * Holds one test's id, name, pass threshold, free flag and product and category ids, read from
 * JSON by Gson and passed between Android components as a Parcelable. Fields are written and read
 * in the same fixed order, so reordering either side misaligns every later value.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TestInfo(
    @SerializedName("testId") var testId: String? = null,
    @SerializedName("testName") var testName: String? = null,
    @SerializedName("nQuestionsToPass") var nQuestionsToPass: Int? = null,
    @SerializedName("free") var free: Boolean? = null,
    @SerializedName("productId") var productId: String? = null,
    @SerializedName("categoryId") var categoryId: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TestInfo> = Creator()
    }

    class Creator : Parcelable.Creator<TestInfo> {
        /**
         * The free flag is restored by comparing its stored int to zero, so any nonzero value
         * reads as true: marker 1 then 0 gives false, and marker 0 alone gives null.
         */
        override fun createFromParcel(parcel: Parcel): TestInfo = TestInfo(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<TestInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    // Each nullable value is preceded by a marker: 0 for null, 1 when a value follows
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.testId)
        dest.writeString(this.testName)
        if (this.nQuestionsToPass == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(nQuestionsToPass!!)
        }
        if (free == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean goes out as 1 or 0 after its marker, matching the nonzero test in
            // createFromParcel.
            dest.writeInt(if (free!!) 1 else 0)
        }
        // The two ids come after both marker pairs, so the reader must consume those pairs first.
        dest.writeString(this.productId)
        dest.writeString(this.categoryId)
    }
}
