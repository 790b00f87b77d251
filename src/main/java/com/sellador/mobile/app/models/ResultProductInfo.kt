/*
 * Carries one Product, read from the JSON key result, through an Android Parcel. A 0 int stands
 * for a null Product, and a 1 int is followed by the Product's own fields.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResultProductInfo(
    @field:SerializedName("result")
    var result: Product? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResultProductInfo> {
        override fun createFromParcel(parcel: Parcel): ResultProductInfo {

            var _result: Product? =
                null

            parcel.apply {
                val resultFlag = readInt()

                // Any nonzero flag counts as present. Product's reader then consumes the fields
                // that Product.writeToParcel appended after the 1.
                if (resultFlag != 0) {
                    _result = Product.CREATOR.createFromParcel(parcel)
                }
            }

            return ResultProductInfo(_result)
        }

        override fun newArray(size: Int): Array<ResultProductInfo?> {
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
            // The nested fields go after the flag so they line up with the reader, which checks
            // the flag first.
            result!!.writeToParcel(out, flags)
        }
    }

}
