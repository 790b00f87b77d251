/*
 * Carries one UserInfo, read from the JSON key result, through an Android Parcel. It writes a
 * presence int of 0 or 1, and when the value is present, the UserInfo fields follow.
 * createFromParcel reads the int first and calls UserInfo.CREATOR only for a nonzero flag.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultUserInfo(
    @field:SerializedName("result")
    var result: UserInfo? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResultUserInfo> {
        override fun createFromParcel(parcel: Parcel): ResultUserInfo {

            var _result: UserInfo? = null

            parcel.apply {
                val resultFlag = readInt()

                // A 0 flag leaves the result null and reads nothing further from the parcel.
                if (resultFlag != 0) {
                    _result = UserInfo.CREATOR.createFromParcel(parcel)
                }
            }

            return ResultUserInfo(_result)
        }

        override fun newArray(size: Int): Array<ResultUserInfo?> {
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
            // The UserInfo fields must follow the 1 flag directly, since the reader expects them
            // immediately after it.
            result!!.writeToParcel(out, flags)
        }
    }
}
