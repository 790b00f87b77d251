/*
 * Holds the product list found under the JSON key result and parcels it one element at a time. The
 * layout is a presence flag, then the count, then each Product written by its own writeToParcel.
 * createFromParcel reads the flag and the count and rebuilds an ArrayList by calling
 * Product.CREATOR that many times.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ResultProductCatalog(
    @SerializedName("result") var result: List<Product>? = null
) : Parcelable
{

    companion object CREATOR : Parcelable.Creator<ResultProductCatalog> {
        override fun createFromParcel(parcel: Parcel): ResultProductCatalog {
            return ResultProductCatalog(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The count sizes the list before it is filled. For example, a list of 3 is
                    // written as flag 1, count 3 and three Product records, and it is read back in
                    // that same order.
                    parcel.readInt().let { size ->
                        ArrayList<Product>(size).apply {
                            repeat(size) {
                                add(Product.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<ResultProductCatalog?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(result!!.size)

            for (prd in result!!) {
                prd.writeToParcel(out, flags)
            }
        }
    }
}
