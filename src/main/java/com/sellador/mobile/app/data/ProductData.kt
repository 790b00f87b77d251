/*
 * Wraps an optional Product, read by Gson from the JSON key result and written to parcels. The
 * parcel form is a presence int followed, when it is 1, by the Product's own parcel data;
 * createFromParcel reads them in the same order.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.sellador.mobile.app.models.Product
import com.google.gson.annotations.SerializedName

data  class ProductData (@SerializedName("result") var result: Product? = null)
    : GenericData() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(result == null) {
            parcel?.writeInt(0)
        }
        else {
            parcel?.writeInt(1)
            result!!.writeToParcel(parcel!!, flags)
        }
    }

    companion object CREATOR: Parcelable.Creator<ProductData> {
        override fun createFromParcel(parcel: Parcel?): ProductData {
            val flag = parcel?.readInt()
            // Any flag other than 0 is taken to mean a product follows.
            val readResult = if(flag == 0) {
                null
            } else {
                Product.CREATOR.createFromParcel(parcel!!)
            }
            return ProductData(result = readResult)
        }

        override fun newArray(size: Int): Array<ProductData?> {
            return arrayOfNulls(size)
        }

    }

}
