/*
 * Describes a product's subscription state, filled by Gson from JSON and passed between components
 * as a Parcel. The URL is a plain string, but each nullable non-string field is written behind an
 * Int flag, 0 for null and 1 for present. createFromParcel reads each flag before deciding whether
 * to read the value, so both methods must keep the same field order.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductSubscriptionInfo(
    @SerializedName("buyUrl") var buyUrl: String? = null,
    @SerializedName("type") var type: Type? = null,
    @SerializedName("expiresIn") var expiresIn: Int? = null

    ): Parcelable
{

    companion object CREATOR : Parcelable.Creator<ProductSubscriptionInfo> {
        override fun createFromParcel(parcel: Parcel): ProductSubscriptionInfo {
            return ProductSubscriptionInfo(
                buyUrl = parcel.readString(),
                type = if (parcel.readInt() == 0) null else Type.valueOf(parcel.readString()!!),
                expiresIn = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ProductSubscriptionInfo?> {
            return arrayOfNulls(size)
        }
    }

    enum class Type(val value: String) {
        /**
         * SerializedName maps the JSON text "Expired" onto this lowercase constant whenever Gson
         * reads or writes it.
         */
        @SerializedName("Expired")
        expired("Expired"),

        @SerializedName("Unlimited")
        unlimited("Unlimited"),

        @SerializedName("Limited")
        limited("Limited");
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(buyUrl)
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type!!.name)
        }
        if (expiresIn == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(expiresIn!!)
        }
    }
}
