/*
 * Wraps optional user info as the "result" field of a GenericData response and makes it
 * Parcelable, with a presence flag in front of the payload.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.sellador.mobile.app.models.UserInfo
import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("result") var data: UserInfo? = null

) : GenericData(), Parcelable {

    // The nested object is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }


    companion object CREATOR : Parcelable.Creator<UserData> {
        override fun createFromParcel(parcel: Parcel): UserData {
            // A 0 flag gives null and reads nothing more. Otherwise UserInfo reads its own fields
            // from the point where the flag ended.
            return UserData(
                if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }
    }
}
