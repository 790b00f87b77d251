/*
 * Wraps one token string that Gson reads from the value key and that is written to a Parcel as one
 * string. OAuth2AccessToken embeds this inline in its own parcel.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OAuth2RefreshToken(

    @field:SerializedName("value")
    var value: String? = null

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OAuth2RefreshToken> = object : Parcelable.Creator<OAuth2RefreshToken> {
            override fun createFromParcel(source: Parcel): OAuth2RefreshToken = OAuth2RefreshToken(source)
            override fun newArray(size: Int): Array<OAuth2RefreshToken?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads exactly one string, matching writeToParcel, so the parent's following reads stay
     * aligned.
     */
    private constructor(`in`: Parcel) : this(
        value = `in`.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.value)
    }
}
