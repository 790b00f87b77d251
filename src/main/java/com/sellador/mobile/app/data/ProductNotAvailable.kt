/*
 * Holds an email and a product id under the JSON keys Gson uses, and lets them be passed between
 * Android components as a Parcelable.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductNotAvailable(
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("productId")
    var productId: String? = null,
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(productId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductNotAvailable> {
        /**
         * Reads the two strings in the order writeToParcel wrote them, email then productId;
         * changing either order alone would swap the fields.
         */
        override fun createFromParcel(parcel: Parcel) = ProductNotAvailable(parcel.readString(), parcel.readString())
        override fun newArray(size: Int): Array<ProductNotAvailable?> = arrayOfNulls(size)
    }
}
