package com.sellador.mobile.app.data

import android.os.Parcelable
import b8.b_2
import kotlinx.parcelize.Parcelize

/**
 * Parcelable wrapper whose mutable token stays null until assigned.
 */
@Parcelize
data class CheckoutDataResult(
    @b_2("token")
    var token: Token? = null
) : Parcelable
