/*
 * Carries two nullable strings, action and tdli, that Gson maps from JSON keys of the same names
 * and that travel through a Parcel.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InitData(
    @SerializedName("action")
    var action: String? = null,

    @SerializedName("tdli")
    var tdli: String? = null
) : Parcelable {
    class Creator : Parcelable.Creator<InitData> {
        override fun createFromParcel(parcel: Parcel): InitData {
            return InitData(
                action = parcel.readString(),
                tdli = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InitData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InitData> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel.writeString handles null, so no presence flags are needed here. The Creator must read
     * action first and tdli second to match this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeString(tdli)
    }
}
