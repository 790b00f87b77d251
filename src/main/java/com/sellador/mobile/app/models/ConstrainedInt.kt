/*
 * Holds three optional integers, current, min and max, filled by Gson from the matching JSON keys
 * and passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order (current, min, max), or values
 * land in the wrong field.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConstrainedInt(
    @SerializedName("current")
    var current: Int? = null,
    @SerializedName("min")
    var min: Int? = null,
    @SerializedName("max")
    var max: Int? = null
): Parcelable {

    // Each nullable value is written as a presence flag (0 or 1) followed by the value when present
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The local copy lets Kotlin smart-cast the var property to Int after the null check.
        val current = this.current
        if (current == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(current)
        }
        val min = this.min
        if (min == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(min)
        }
        val max = this.max
        if (max == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(max)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ConstrainedInt> {
        override fun createFromParcel(parcel: Parcel): ConstrainedInt {
            // Arguments run left to right, so each flag read is followed by a value read only when
            // the flag is nonzero; a parcel holding 1, 5, 0, 1, 9 gives current 5, min null, max
            // 9.
            return ConstrainedInt(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<ConstrainedInt?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConstrainedInt> = Creator()
    }
}
