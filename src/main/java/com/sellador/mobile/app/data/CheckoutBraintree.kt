package com.sellador.mobile.app.data

import android.os.Parcelable
import b8.b_2
import kotlinx.parcelize.Parcelize

/**
 * All ten fields are nullable strings defaulting to null, price included, so an empty instance is
 * valid and callers must check each value they use.
 */
@Parcelize
data class CheckoutBraintree(

    @b_2("affiliateCode")
    val affiliateCode: String? = null,

    @b_2("billingAddress")
    val billingAddress: String? = null,

    @b_2("currency")
    val currency: String? = null,

    @b_2("deviceData")
    val deviceData: String? = null,

    @b_2("nonce")
    val nonce: String? = null,

    @b_2("price")
    val price: String? = null,

    @b_2("productId")
    val productId: String? = null,

    @b_2("promotionCode")
    val promotionCode: String? = null,

    @b_2("secureCode")
    val secureCode: String? = null,

    @b_2("subscriptionType")
    val subscriptionType: String? = null

) : Parcelable
