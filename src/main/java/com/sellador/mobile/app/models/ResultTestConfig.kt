/*
 * Carries one TestConfig, read from the JSON key result, through an Android Parcel. A leading int
 * flag of 0 stands for null, and 1 means TestConfig's fields follow. Reading goes through
 * TestConfig.CREATOR in the same order that writeToParcel used.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultTestConfig (
    @field:SerializedName("result")
    var result: TestConfig? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResultTestConfig> {
        override fun createFromParcel(parcel: Parcel): ResultTestConfig {

            var _result: TestConfig? =
                null

            parcel.apply {
                val resultFlag = readInt()

                // If the flag is 0, no TestConfig fields were written, so none are read and the
                // result remains null.
                if (resultFlag != 0) {
                    _result = TestConfig.CREATOR.createFromParcel(parcel)
                }
            }

            return ResultTestConfig(_result)
        }

        override fun newArray(size: Int): Array<ResultTestConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // TestConfig writes its own fields right after the 1 flag, which its CREATOR reads
            // back in that sequence.
            result!!.writeToParcel(out, flags)
        }
    }

}
