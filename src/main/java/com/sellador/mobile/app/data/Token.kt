/*
 * Holds an access-token response that Gson maps from snake_case keys. It writes the response to a
 * Parcel as three strings, an optional int and one final string.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("access_token") var accessToken: String? = null,
    @SerializedName("token_type") var tokenType: String? = null,
    @SerializedName("refresh_token") var refreshToken: String? = null,
    @SerializedName("expires_in") var expiresIn: Int? = null,
    @SerializedName("scope") var scope: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(tokenType)
        parcel.writeString(refreshToken)
        // Presence flag followed by the value, or a single 0 when absent
        if(expiresIn != null) {
            parcel.writeInt(1)
            // expiresIn is a mutable property, so the null check does not smart-cast it and !! is
            // needed here.
            parcel.writeInt(expiresIn!!)
        } else {
            parcel.writeInt(0);
        }

        parcel.writeString(scope)
    }

    companion object CREATOR : Parcelable.Creator<Token> {
        override fun createFromParcel(parcel: Parcel): Token {
            // Arguments are read in write order. For expiresIn, a 0 flag gives null and skips the
            // value, so an expiresIn of 3600 is written as 1 then 3600 and read back by the second
            // readInt.
            return Token(parcel.readString(),
            parcel.readString(),
            parcel.readString(),
             if (parcel.readInt() == 0) null
                 else parcel.readInt(),
            parcel.readString())
        }

        override fun newArray(size: Int): Array<Token?> {
            return arrayOfNulls(size)
        }
    }
}
