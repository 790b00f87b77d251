/*
 * Describes one purchasable plan item as Gson deserializes it, with every field nullable, and
 * passes it between Android components as a Parcelable. The order property gives a sort weight
 * derived from planItemOrder. writeToParcel and CREATOR.createFromParcel write and read the twelve
 * fields in one shared order, with presence flags for the two Int fields.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IapItem(
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("plan")
    val plan: String? = null,
    @SerializedName("planItemOrder")
    val planItemOrder: Int? = null,
    @SerializedName("purchaseType")
    val purchaseType: String? = null,
    @SerializedName("secureCode")
    val secureCode: String? = null,
    @SerializedName("sku")
    val sku: String? = null,
    @SerializedName("strategy")
    val strategy: String? = null,
    @SerializedName("symbol")
    val symbol: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("value")
    val value: String? = null
) : Parcelable {
    /**
     * Sort weight: planItemOrder 2 maps to 2000, 3 to 1500 and 1 to 1000, so item 2 weighs most,
     * then 3, then 1. Any other value is used as it is, so 5 stays 5, and null becomes 0.
     */
    val order: Int
        get() = when (planItemOrder) {
            2 -> 2000
            3 -> 1500
            1 -> 1000
            else -> planItemOrder ?: 0
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        // Nullable values are written as a presence flag followed by the value
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }
        parcel.writeString(locale)
        parcel.writeString(plan)
        if (planItemOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(planItemOrder)
        }
        parcel.writeString(purchaseType)
        parcel.writeString(secureCode)
        parcel.writeString(sku)
        parcel.writeString(strategy)
        parcel.writeString(symbol)
        parcel.writeString(type)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IapItem> {
        override fun createFromParcel(parcel: Parcel): IapItem {
            // The arguments follow the constructor order and consume the parcel in exactly the
            // sequence that writeToParcel produced; a flag of 0 yields null without reading a
            // value.
            return IapItem(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IapItem?> {
            return arrayOfNulls(size)
        }
    }

}
