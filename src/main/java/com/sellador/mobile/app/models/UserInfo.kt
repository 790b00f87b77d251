/*
 * Carries a user's account data from JSON via Gson and lets Android pass it between components as
 * a Parcelable. writeToParcel writes the strings first and the dates as serializable objects. It
 * puts the end-date list and the role set each behind a presence flag and a count.
 * Creator.createFromParcel reads them back in exactly that sequence, so any added field must sit
 * at the same position in both methods. Each EndDate is written by its own writeToParcel and
 * restored through EndDate.CREATOR, so those two must also stay in step.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class UserInfo(
    @field:SerializedName("userId")
    var userId: String? = null,
    @field:SerializedName("userName")
    var userName: String? = null,
    @field:SerializedName("email")
    var email: String? = null,
    @field:SerializedName("creationDate")
    var creationDate: Date? = null,
    @field:SerializedName("endDates")
    var endDates: List<EndDate>? = null,
    @field:SerializedName("lastLogin")
    var lastLogin: Date? = null,
    @field:SerializedName("roles")
    var roles: Set<String>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(email)
        parcel.writeSerializable(creationDate)
        // Collections are preceded by a flag (0 for null, 1 present) and their size
        val endDates = endDates
        if (endDates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: two end dates write 1, then 2, then the two element records back to back.
            parcel.writeInt(endDates.size)
            for (date in endDates) {
                date.writeToParcel(parcel, flags)
            }
        }
        parcel.writeSerializable(lastLogin)
        val roles = roles
        if (roles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roles.size)
            for (role in roles) {
                parcel.writeString(role)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            val userId = parcel.readString()
            val userName = parcel.readString()
            val email = parcel.readString()
            val creationDate = parcel.readSerializable() as Date?
            val endDates: ArrayList<EndDate>?
            if (parcel.readInt() == 0) {
                endDates = null
            } else {
                val size = parcel.readInt()
                // The list is pre-sized with the written count. The loop must consume exactly size
                // records, or lastLogin and roles would be read from the wrong offset.
                endDates = ArrayList(size)
                for (index in 0 until size) {
                    endDates.add(EndDate.CREATOR.createFromParcel(parcel))
                }
            }
            val lastLogin = parcel.readSerializable() as Date?
            val roles: LinkedHashSet<String>?
            if (parcel.readInt() == 0) {
                roles = null
            } else {
                val size = parcel.readInt()
                roles = LinkedHashSet(size)
                for (index in 0 until size) {
                    // The !! throws if a null string is read, which writeToParcel does not produce
                    // because the set holds non-null Strings. LinkedHashSet keeps the order in
                    // which the roles were written.
                    roles.add(parcel.readString()!!)
                }
            }
            return UserInfo(userId, userName, email, creationDate, endDates, lastLogin, roles)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = Creator()
    }
}
