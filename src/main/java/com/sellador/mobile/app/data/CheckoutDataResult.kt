/*
 * Wraps one nullable, mutable Token under the JSON key token, and can be passed as a Parcelable.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CheckoutDataResult(
    @SerializedName("token")
    var token: Token? = null
) : Parcelable
