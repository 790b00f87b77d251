/*
 * Holds four optional strings mapped from JSON keys and parcels them as four strings in a fixed
 * order. writeToParcel and CREATOR are positional mirrors of each other, so the field order is the
 * only thing linking a written value back to its property.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("categoryId")
    var categoryId: String? = null,
    @SerializedName("vendorProdCode")
    var vendorProdCode: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("vendor")
    var vendor: String? = null,
) : Parcelable {
    
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
    
    /**
     * Parcel strings may be null, so no presence flags are needed here, unlike the numeric
     * wrappers.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        parcel.writeString(vendorProdCode)
        parcel.writeString(description)
        parcel.writeString(vendor)
    }
    
    companion object CREATOR : Parcelable.Creator<Category> {
        /**
         * Arguments are read in write order: categoryId, vendorProdCode, description, vendor;
         * swapping two lines on either side would silently swap values.
         */
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }
        
        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
    
}
