/*
 * Carries login details from an external provider: client id, provider, token, and the user's id,
 * email and full name. Gson reads them from JSON, and as a Parcelable its six strings are written
 * and read back in one fixed order.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ThirdPartyLoginData(
    @SerializedName("clientId")
    var clientId: String? = null,

    @SerializedName("provider")
    var provider: String? = null,
    @SerializedName("token")
    var token: String? = null,

    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("fullName")
    var fullName: String? = null

) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

    ) {
    }

    /**
     * The order must match the private constructor's reads; writeString also records null, so no
     * presence flags are needed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        parcel.writeString(provider)
        parcel.writeString(token)
        parcel.writeString(userId)
        parcel.writeString(email)
        parcel.writeString(fullName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the framework finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ThirdPartyLoginData> {
        override fun createFromParcel(parcel: Parcel): ThirdPartyLoginData {
            return ThirdPartyLoginData(parcel)
        }

        override fun newArray(size: Int): Array<ThirdPartyLoginData?> {
            return arrayOfNulls(size)
        }
    }
}
