/*
 * Holds an email, a product id and a list of integer ids mapped from JSON by Gson, and parcels
 * them so Android can pass the object between components. The reader in Creator must mirror the
 * writer's order: two strings, then the list's flag, its count and its ints.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserSendinblue(
    @field:SerializedName("email")
    var email: String? = null,
    @field:SerializedName("productId")
    var productId: String? = null,
    @field:SerializedName("listids")
    var listids: List<Int>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(productId)
        // The list is preceded by a flag (0 for null, 1 present) and its size
        val listids = listids
        if (listids == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Null and empty stay distinct. A null list writes just 0, while an empty list writes
            // 1, 0 and reads back as an empty list. For [3, 7] the values written are 1, 2, 3, 7.
            parcel.writeInt(listids.size)
            for (number in listids) {
                parcel.writeInt(number)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserSendinblue> {
        override fun createFromParcel(parcel: Parcel): UserSendinblue {
            val email = parcel.readString()
            val productId = parcel.readString()
            val listids: ArrayList<Int>?
            if (parcel.readInt() == 0) {
                listids = null
            } else {
                val size = parcel.readInt()
                listids = ArrayList(size)
                for (index in 0 until size) {
                    listids.add(parcel.readInt())
                }
            }
            return UserSendinblue(email, productId, listids)
        }

        override fun newArray(size: Int): Array<UserSendinblue?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSendinblue> = Creator()
    }
}
