/*
 * Carries a list of strings, read from the JSON key result, through an Android Parcel. It relies
 * on the Parcel string-list helpers, which handle length and null themselves.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultUserProducts (
    @field:SerializedName("result")
    var result: List<String>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResultUserProducts> {
        override fun createFromParcel(parcel: Parcel): ResultUserProducts {

            // createStringArrayList returns null when writeStringList was given null, so a missing
            // list survives the round trip as null.
            val _result: ArrayList<String>? =
                parcel.createStringArrayList()

            return ResultUserProducts(_result)
        }

        override fun newArray(size: Int): Array<ResultUserProducts?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the length and then each string, or a negative length when result is null.
        out.writeStringList(result)
    }
}
