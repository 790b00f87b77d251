/*
 * Carries one SBResponse, read from the JSON key result, through an Android Parcel. A leading int
 * flag is written: 0 means null, while 1 means the SBResponse's own fields follow. The reader
 * inspects the flag before handing the parcel to SBResponse.createFromParcel.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultSBResponse (
    @field:SerializedName("result")
    var result: SBResponse? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResultSBResponse> {
        override fun createFromParcel(parcel: Parcel): ResultSBResponse {

            var _result: SBResponse? =
                null

            parcel.apply {
                val resultFlag = readInt()

                // Only a 0 flag means absent. Any other value makes the nested reader consume the
                // following fields.
                if (resultFlag != 0) {
                    _result = SBResponse.createFromParcel(parcel)
                }
            }

            return ResultSBResponse(_result)
        }

        override fun newArray(size: Int): Array<ResultSBResponse?> {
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
            // The flag and nested fields must stay in this order to match createFromParcel.
            result!!.writeToParcel(out, flags)
        }
    }

}
