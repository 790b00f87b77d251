/*
 * Wraps an optional VoteResponse, read from the JSON key "result", and carries it through Android
 * parcels. writeToParcel writes an int flag (0 for null, 1 for present) before the nested object,
 * and CREATOR checks that flag before asking VoteResponse to read its fields.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.sellador.mobile.app.models.VoteResponse

data class VoteResponseData(
    @SerializedName("result")
    var result: VoteResponse? = null,
) : GenericData() {
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields right after the flag; the reader must
            // consume them in the same position.
            result?.writeToParcel(parcel, flags)
        }
    }
    
    companion object CREATOR : Parcelable.Creator<VoteResponseData> {
        override fun createFromParcel(parcel: Parcel): VoteResponseData {
            return VoteResponseData(
                if (parcel.readInt() == 0) null else VoteResponse.CREATOR.createFromParcel(
                    parcel
                )
            )
        }
        
        override fun newArray(size: Int): Array<VoteResponseData?> {
            return arrayOfNulls(size)
        }
    }
    
}
