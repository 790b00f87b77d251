/*
 * Wraps a list of category strings found under the JSON key result and parcels it with Parcel's
 * string-list helpers. Those helpers write a null list as length -1, so a null list comes back as
 * null rather than empty.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ResultCategoryCatalog(
    @SerializedName("result") var result: List<String>? = null
): Parcelable
{

    companion object CREATOR : Parcelable.Creator<ResultCategoryCatalog> {
        override fun createFromParcel(parcel: Parcel): ResultCategoryCatalog {
            return ResultCategoryCatalog(
                result = parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ResultCategoryCatalog?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(result)
    }
}
