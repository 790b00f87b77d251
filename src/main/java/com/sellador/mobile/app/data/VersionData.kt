/*
 * Wraps an optional MobileConfigData, read from the JSON key "result", and carries it through
 * Android parcels. writeToParcel writes an int presence flag before the nested object, and CREATOR
 * reads that flag first, so both sides must keep the same order.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellador.mobile.app.models.MobileConfigData

data class VersionData(
    @SerializedName("result")
    var result: MobileConfigData? = null,
) : GenericData() {
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Only reached when the flag written was 1, so the reader knows the nested object's
            // fields follow.
            result?.writeToParcel(parcel, flags)
        }
    }
    
    companion object CREATOR : Parcelable.Creator<VersionData> {
        override fun createFromParcel(parcel: Parcel): VersionData {
            // A flag of 0 gives a null result; any other value hands the rest of the parcel to
            // MobileConfigData's creator.
            return VersionData(
                if (parcel.readInt() == 0) null else MobileConfigData.CREATOR.createFromParcel(
                    parcel
                )
            )
        }
        
        override fun newArray(size: Int): Array<VersionData?> {
            return arrayOfNulls(size)
        }
    }
    
}
