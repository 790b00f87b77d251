/*
 * Wraps an optional test list as the "result" field of a GenericData response and makes it
 * Parcelable. A null list is written as a single 0, and a present one as 1 followed by the list's
 * own parcel data.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.sellador.mobile.app.models.TestList
import com.google.gson.annotations.SerializedName

data class TestsData(
    @SerializedName("result") var result: TestList? = null

) : GenericData(), Parcelable {

    // The nested object is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val result = this.result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TestsData> {
        override fun createFromParcel(parcel: Parcel): TestsData {
            // The flag read here decides whether TestList reads any further values from the
            // parcel.
            return TestsData(
                if (parcel.readInt() == 0) null else TestList.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<TestsData?> {
            return arrayOfNulls(size)
        }
    }
}
