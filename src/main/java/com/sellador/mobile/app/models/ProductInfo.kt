/*
 * Holds one product's descriptive fields, filled by Gson from the JSON keys named in each
 * SerializedName, and lets the object travel through an Android Parcel. writeToParcel writes the
 * six strings in a fixed order, and CREATOR.createFromParcel reads them back in that same order,
 * so adding or moving a field means changing both lists together.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductInfo(
    @SerializedName("productCode") var productCode: String? = null,
    @SerializedName("vendorCode") var vendorCode: String? = null,
    @SerializedName("examTitle") var examTitle: String? = null,
    @SerializedName("totalQuestions") var totalQuestions: String? = null,
    @SerializedName("numberOfExams") var numberOfExams: String? = null,
    @SerializedName("timeAllowed") var timeAllowed: String? = null
    ): Parcelable
{

    companion object CREATOR : Parcelable.Creator<ProductInfo> {
        override fun createFromParcel(parcel: Parcel): ProductInfo {
            return ProductInfo(
                productCode = parcel.readString(),
                vendorCode = parcel.readString(),
                examTitle = parcel.readString(),
                totalQuestions = parcel.readString(),
                numberOfExams = parcel.readString(),
                timeAllowed = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProductInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // No presence flag is needed here because writeString accepts null and readString gives the
    // null back.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productCode)
        out.writeString(vendorCode)
        out.writeString(examTitle)
        out.writeString(totalQuestions)
        out.writeString(numberOfExams)
        out.writeString(timeAllowed)
    }
}
