/*
 * Wraps an optional Token from the JSON key "result", parceling it as 0 when absent, or as 1
 * followed by the token's fields.
 */
package com.sellador.mobile.app.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SocialLoginData(
    @field:SerializedName("result")
    var result: Token? = null
) : GenericData() {
    /**
     * Reads the same flag first. The Token creator must consume exactly what Token.writeToParcel
     * wrote, or later reads go out of step.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else Token.CREATOR.createFromParcel(source)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val token = result
        if (token == null) {
            writeInt(0)
        } else {
            writeInt(1)
            token.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SocialLoginData> = object : Parcelable.Creator<SocialLoginData> {
            override fun createFromParcel(source: Parcel): SocialLoginData = SocialLoginData(source)
            override fun newArray(size: Int): Array<SocialLoginData?> = arrayOfNulls(size)
        }
    }
}
