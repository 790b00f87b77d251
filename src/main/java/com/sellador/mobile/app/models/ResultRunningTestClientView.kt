/*
 * Carries one RunningTestClientView, read from the JSON key result, through an Android Parcel.
 * Before the object, an int flag records whether it exists. writeToParcel and createFromParcel
 * must emit and consume the flag and the nested fields in matching order.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultRunningTestClientView (
    @field:SerializedName("result")
    var result: RunningTestClientView? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResultRunningTestClientView> {
        override fun createFromParcel(parcel: Parcel): ResultRunningTestClientView {

            var _result: RunningTestClientView? =
                null

            parcel.apply {
                val resultFlag = readInt()

                // When the flag is 0, nothing more is read, so the result stays null and the
                // parcel position is left for whatever follows.
                if (resultFlag != 0) {
                    _result = RunningTestClientView.createFromParcel(parcel)
                }
            }

            return ResultRunningTestClientView(_result)
        }

        override fun newArray(size: Int): Array<ResultRunningTestClientView?> {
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
            // The nested writer appends its fields directly after the 1 flag, matching
            // RunningTestClientView.createFromParcel on the read side.
            result!!.writeToParcel(out, flags)
        }
    }

}
