/*
 * Carries version strings and an optional in-app purchase switch parsed by Gson, and flattens them
 * into a Parcel for passing between Android components. The three strings are written and read in
 * one fixed order. The Boolean follows as one or two ints, so null, true and false all survive the
 * round trip. Gson accepts either annotated key for the switch.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MobileConfigData(

    @field:SerializedName("version")
    var version: String? = null,

    @field:SerializedName("iosCFBundleVersion")
    var iosCFBundleVersion: String? = null,

    @field:SerializedName("androidVersionCode")
    var androidVersionCode: String? = null,

    @field:SerializedName(value = "inAppPuchaseEnabled", alternate = ["inAppPurchaseEnabled"])
    var inAppPurchaseEnabled: Boolean? = null

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MobileConfigData> = object : Parcelable.Creator<MobileConfigData> {
            override fun createFromParcel(source: Parcel): MobileConfigData = MobileConfigData(source)
            override fun newArray(size: Int): Array<MobileConfigData?> = arrayOfNulls(size)
        }
    }

    /**
     * The presence int is read first. A 0 yields null and reads nothing more; otherwise the next
     * int maps nonzero to true and 0 to false, so the written pair 1, 0 becomes false.
     */
    private constructor(`in`: Parcel) : this(
        version = `in`.readString(),
        iosCFBundleVersion = `in`.readString(),
        androidVersionCode = `in`.readString(),
        inAppPurchaseEnabled = `in`.readInt().let { if (it == 0) null else `in`.readInt() != 0 }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.version)
        dest.writeString(this.iosCFBundleVersion)
        dest.writeString(this.androidVersionCode)
        // A presence flag precedes the value; null writes only the flag
        if (this.inAppPurchaseEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (this.inAppPurchaseEnabled == true) 1 else 0))
        }
    }
}
