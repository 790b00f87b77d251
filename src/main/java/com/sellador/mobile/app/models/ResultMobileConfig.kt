/*
 * Wraps a MobileConfigData found under the JSON key result and parcels it by handing off to that
 * object's own writeToParcel and CREATOR. A leading Int flag records whether result is present, so
 * createFromParcel calls the nested creator only when the flag is 1, and that read starts right
 * after the flag.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ResultMobileConfig(
    @SerializedName("result") var result: MobileConfigData? = null

    ): Parcelable
{

    companion object CREATOR : Parcelable.Creator<ResultMobileConfig> {
        override fun createFromParcel(parcel: Parcel): ResultMobileConfig {
            return ResultMobileConfig(
                result = if (parcel.readInt() == 0) null else MobileConfigData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ResultMobileConfig?> {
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
            result!!.writeToParcel(out, flags)
        }
    }
}
