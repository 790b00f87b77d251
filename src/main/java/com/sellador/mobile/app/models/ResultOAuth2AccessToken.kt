/*
 * Wraps an OAuth2AccessToken found under the JSON key result. Parceling writes a presence flag and
 * then, only if the token is present, the token's own fields.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ResultOAuth2AccessToken(
    @SerializedName("result") var result: OAuth2AccessToken? = null
): Parcelable
{

    companion object CREATOR : Parcelable.Creator<ResultOAuth2AccessToken> {
        override fun createFromParcel(parcel: Parcel): ResultOAuth2AccessToken {
            return ResultOAuth2AccessToken(
                result = if (parcel.readInt() == 0) null else OAuth2AccessToken.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ResultOAuth2AccessToken?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // A 0 flag by itself stands for a missing token, so the reader never tries to consume token
    // fields that were never written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            result!!.writeToParcel(out, flags)
        }
    }

}
