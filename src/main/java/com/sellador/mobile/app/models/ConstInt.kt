/*
 * Wraps one optional Int under the JSON key "current" and parcels it as an int presence flag
 * followed by the value when present, which CREATOR reads back in that order.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConstInt(
    @SerializedName("current")
    var current: Int? = null,
) : Parcelable {
    
    override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag lets null survive a round trip even though writeInt takes only non-null ints.
        if (current == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            current?.let { parcel.writeInt(it) }
        }
    }
    
    companion object CREATOR : Parcelable.Creator<ConstInt> {
        override fun createFromParcel(parcel: Parcel): ConstInt {
            // Example: current = 5 is written as 1, 5 and read back as 5; null is written as a
            // single 0 and read back as null.
            return ConstInt(if (parcel.readInt() == 0) null else parcel.readInt())
        }
        
        override fun newArray(size: Int): Array<ConstInt?> {
            return arrayOfNulls(size)
        }
    }
    
}
