/*
 * Parcelable email and password pair, mapped by Gson to the email and password JSON keys; either
 * may be null.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoginData(
    // region Properties
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("password")
    var password: String? = null,
    //endregion
) : Parcelable
