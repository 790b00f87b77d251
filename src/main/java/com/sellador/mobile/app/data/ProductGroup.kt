/*
 * Groups products under a vendorCode, read by Gson from the keys vendorCode and products and
 * written to parcels. The parcel layout is the vendor string, a presence int, then, when products
 * is non-null, the list size followed by each Product's parcel data. For a group with two products
 * that is the string, 1, 2, product, product, and createFromParcel must read in exactly that
 * order.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.sellador.mobile.app.models.Product
import com.google.gson.annotations.SerializedName

data class ProductGroup(@SerializedName("vendorCode") var vendorCode: String? = null,
                        @SerializedName("products") var products: ArrayList<Product>? = null):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(vendorCode)
        if(products == null) {
            parcel?.writeInt(0)
        } else {
            parcel?.writeInt(1)
            parcel?.writeInt(products?.size!!)
            if (products != null) {
                for (product in products!!) {
                    product.writeToParcel(parcel!!, flags)
                }
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<ProductGroup> {
        override fun createFromParcel(parcel: Parcel?): ProductGroup {
            val vendorCode = parcel?.readString()

            var products: ArrayList<Product>? = null
            val flag = parcel?.readInt()
            // A 0 flag restores a null list, which stays distinct from an empty one, written as 1
            // then 0.
            if(flag == 0) {
                products = null
            } else {
                val size = parcel?.readInt()
                products = ArrayList<Product>(size!!)
                for(i in 0 until size)
                    products.add(Product.CREATOR.createFromParcel(parcel!!))
            }
            return ProductGroup(vendorCode, products)
        }

        override fun newArray(size: Int): Array<ProductGroup?> {
            return arrayOfNulls(size)
        }

    }
}
