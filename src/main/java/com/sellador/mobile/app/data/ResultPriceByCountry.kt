/*
 * Holds an optional Product and an optional list of IapItem, filled from the JSON keys "product"
 * and "result", and flattens both into a Parcel. Each field is written as a presence flag plus its
 * payload, product first and then the list. The Parcel constructor reads them back in that exact
 * order.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellador.mobile.app.models.Product

data class ResultPriceByCountry(
    @field:SerializedName("product")
    var product: Product? = null,
    @field:SerializedName("result")
    var result: ArrayList<IapItem>? = null
) : GenericData() {
    /**
     * The list payload is its size followed by each item, so a two-item list is stored as 1, 2,
     * item, item. An empty list is stored as 1, 0 and comes back empty, not null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Product.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            ArrayList<IapItem>(size).apply {
                repeat(size) {
                    add(IapItem.CREATOR.createFromParcel(parcel))
                }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val product = product
        if (product == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            product.writeToParcel(parcel, flags)
        }
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(result.size)
            for (item in result) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ResultPriceByCountry> {
        override fun createFromParcel(parcel: Parcel): ResultPriceByCountry {
            return ResultPriceByCountry(parcel)
        }

        override fun newArray(size: Int): Array<ResultPriceByCountry?> {
            return arrayOfNulls(size)
        }
    }

}
