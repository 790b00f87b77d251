/*
 * Holds flash-card mode state for Gson and for Parcel transport: a configured flag, the last
 * active test id and a seed. writeToParcel and Creator.createFromParcel must handle the three
 * properties in the same order. isConfigured goes first as a flag plus 1/0, then the id as a
 * nullable string, then seed as a flag plus its value.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FlashCardMode(
    @SerializedName("isConfigured")
    var isConfigured: Boolean? = null,

    @SerializedName("lastActiveTestId")
    var lastActiveTestId: String? = null,

    @SerializedName("seed")
    var seed: Int? = null
) : Parcelable {
    class Creator : Parcelable.Creator<FlashCardMode> {
        override fun createFromParcel(parcel: Parcel): FlashCardMode {
            // A null isConfigured takes one int and a set one takes two; for example, true is
            // written 1, 1 and false is written 1, 0.
            val isConfigured = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            return FlashCardMode(
                isConfigured = isConfigured,
                lastActiveTestId = parcel.readString(),
                seed = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FlashCardMode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlashCardMode> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isConfigured == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isConfigured!!) 1 else 0)
        }
        parcel.writeString(lastActiveTestId)
        if (seed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seed!!)
        }
    }
}
