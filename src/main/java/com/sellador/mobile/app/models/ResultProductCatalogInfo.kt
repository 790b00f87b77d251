/*
 * Carries a list of ProductInfo, read from the JSON key result, through an Android Parcel.
 * writeToParcel and createFromParcel must keep the same order: a presence int, then the item
 * count, then each item. Each item is written by its own writeToParcel and read back by
 * ProductInfo.createFromParcel.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultProductCatalogInfo (
    @field:SerializedName("result")
    var result: List<ProductInfo>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResultProductCatalogInfo> {
        override fun createFromParcel(parcel: Parcel): ResultProductCatalogInfo {
            var _result: ArrayList<ProductInfo>? = null

            parcel.apply {
                var resultNull = false

                // A leading 0 marks a null list, otherwise the size and the items follow
                if (readInt() == 0)
                    resultNull = true

                if (!resultNull) {
                    val size = readInt()
                    val list = ArrayList<ProductInfo>(size)
                    (1..size).forEach {
                        val productInfo =
                            ProductInfo.createFromParcel(parcel)
                        list.add(productInfo)
                    }
                    _result = list
                }
            }

            return ResultProductCatalogInfo(_result)
        }

        override fun newArray(size: Int): Array<ResultProductCatalogInfo?> {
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
            // The count must come before the items because the reader sizes its ArrayList from it
            // and reads exactly that many entries.
            out.writeInt(result!!.size)
            result!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
}
