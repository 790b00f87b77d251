/*
 * Holds vote and audience counts plus a star rating from JSON via Gson and parcels them for
 * Android. Every field is nullable, so writeToParcel writes each one as a presence flag, followed
 * by the value only when it is present. Creator.createFromParcel rebuilds the object by reading
 * flag and value pairs in the same order, relying on Kotlin evaluating constructor arguments left
 * to right.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VoteResponse(
    @field:SerializedName("votingPeople")
    var votingPeople: Int? = null,
    @field:SerializedName("viewUsers")
    var viewUsers: Int? = null,
    @field:SerializedName("subscribedUsers")
    var subscribedUsers: Int? = null,
    @field:SerializedName("stars")
    var stars: Double? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a flag: 0 for null, 1 for a present value
        val votingPeople = votingPeople
        if (votingPeople == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(votingPeople)
        }
        val viewUsers = viewUsers
        if (viewUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(viewUsers)
        }
        val subscribedUsers = subscribedUsers
        if (subscribedUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subscribedUsers)
        }
        val stars = stars
        if (stars == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Only stars is a Double, so its reader must use readDouble. For example, votingPeople
            // = 5, two nulls and stars = 4.5 write 1, 5, 0, 0, 1, 4.5.
            parcel.writeDouble(stars)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VoteResponse> {
        override fun createFromParcel(parcel: Parcel): VoteResponse {
            return VoteResponse(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<VoteResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoteResponse> = Creator()
    }
}
