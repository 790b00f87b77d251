package com.sellador.mobile.app.data

import android.os.Parcelable
import b8.b_2
import kotlinx.parcelize.Parcelize

/**
 * Every field except paymentInstrumentType may be null; paymentInstrumentType falls back to
 * "GoogleStore" when not given.
 */
@Parcelize
data class Checkout(

    @b_2("productId")
    val productId: String? = null,

    @b_2("promotionCode")
    val promotionCode: String? = null,

    @b_2("subscriptionType")
    val subscriptionType: String? = null,

    @b_2("transactionId")
    val transactionId: String? = null,

    @b_2("paymentInstrumentType")
    val paymentInstrumentType: String = "GoogleStore",

) : Parcelable
