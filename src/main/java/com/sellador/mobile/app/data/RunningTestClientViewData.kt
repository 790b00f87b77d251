/*
 * Wraps an optional RunningTestClientView from the JSON key "result" for passing through a Parcel.
 * Absence is marked with 0 and presence with 1, followed by the nested value's own fields.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellador.mobile.app.models.RunningTestClientView

data class RunningTestClientViewData(
    @field:SerializedName("result")
    var result: RunningTestClientView? = null
) : GenericData() {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else RunningTestClientView.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the mutable property into a local lets the null check smart-cast it, and ensures
        // the checked value is the one written.
        val result = result
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            result.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RunningTestClientViewData> {
        override fun createFromParcel(parcel: Parcel): RunningTestClientViewData {
            return RunningTestClientViewData(parcel)
        }

        override fun newArray(size: Int): Array<RunningTestClientViewData?> {
            return arrayOfNulls(size)
        }
    }

}
