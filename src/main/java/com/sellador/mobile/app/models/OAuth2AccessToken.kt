/*
 * Models an OAuth2 access token with expiry, scopes, an optional refresh token and a type, filled
 * by Gson and moved between Android components as a Parcel. Each nullable field that is not a
 * string or Date is written as a 0/1 presence int, followed by its data only when present. The
 * private constructor reads each flag to decide whether to read further. Both sides must keep the
 * same field order, or every later read shifts.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.Date
import java.util.LinkedHashSet

data class OAuth2AccessToken(

    @field:SerializedName("expiration")
    var expiration: Date? = null,

    @field:SerializedName("scope")
    var scope: Set<String>? = null,

    @field:SerializedName("refreshToken")
    var refreshToken: OAuth2RefreshToken? = null,

    @field:SerializedName("expired")
    var expired: Boolean? = null,

    @field:SerializedName("expiresIn")
    var expiresIn: Int? = null,

    @field:SerializedName("tokenType")
    var tokenType: String? = null,

    @field:SerializedName("value")
    var value: String? = null

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OAuth2AccessToken> = object : Parcelable.Creator<OAuth2AccessToken> {
            override fun createFromParcel(source: Parcel): OAuth2AccessToken = OAuth2AccessToken(source)
            override fun newArray(size: Int): Array<OAuth2AccessToken?> = arrayOfNulls(size)
        }
    }

    /**
     * Scope is rebuilt into a LinkedHashSet sized from the written count, so iteration follows the
     * written order. For example, ints 1, 2 followed by the strings read and write give a
     * two-element set.
     */
    private constructor(`in`: Parcel) : this(
        expiration = `in`.readSerializable() as Date?,
        scope = `in`.readInt().let { if (it == 0) null else `in`.readInt().let { size -> LinkedHashSet<String?>(size).apply { repeat(size) { add(`in`.readString()) } } } as Set<String> },
        refreshToken = `in`.readInt().let { if (it == 0) null else OAuth2RefreshToken.CREATOR.createFromParcel(`in`) },
        expired = `in`.readInt().let { if (it == 0) null else `in`.readInt() != 0 },
        expiresIn = `in`.readInt().let { if (it == 0) null else `in`.readInt() },
        tokenType = `in`.readString(),
        value = `in`.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this.expiration)
        dest.writeInt((if (this.scope == null) 0 else 1))
        if (this.scope != null) {
            dest.writeInt(this.scope!!.size)
            this.scope!!.iterator().forEach { dest.writeString(it) }
        }
        // The nested token writes its fields inline rather than through writeParcelable, which is
        // why the constructor reads it with OAuth2RefreshToken.CREATOR directly.
        dest.writeInt((if (this.refreshToken == null) 0 else 1))
        if (this.refreshToken != null) {
            this.refreshToken!!.writeToParcel(dest, flags)
        }
        dest.writeInt((if (this.expired == null) 0 else 1))
        if (this.expired != null) {
            dest.writeInt(if (this.expired == true) 1 else 0)
        }
        // A present expiresIn of 0 is written as 1, 0, which keeps it distinct from null, written
        // as a single 0.
        dest.writeInt((if (this.expiresIn == null) 0 else 1))
        if (this.expiresIn != null) {
            dest.writeInt(this.expiresIn!!)
        }
        dest.writeString(this.tokenType)
        dest.writeString(this.value)
    }
}
