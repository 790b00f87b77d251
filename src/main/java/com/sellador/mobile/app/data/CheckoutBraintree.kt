/*
 * Carries a Braintree checkout request that Gson serializes under the annotated JSON keys and that
 * Android can pass between components as a Parcelable.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All ten fields are nullable strings that default to null, price included, so a bare
 * CheckoutBraintree() is valid and nothing is parsed or checked here.
 */
@Parcelize
data class CheckoutBraintree(

    @SerializedName("affiliateCode")
    val affiliateCode: String? = null,

    @SerializedName("billingAddress")
    val billingAddress: String? = null,

    @SerializedName("currency")
    val currency: String? = null,

    @SerializedName("deviceData")
    val deviceData: String? = null,

    @SerializedName("nonce")
    val nonce: String? = null,

    @SerializedName("price")
    val price: String? = null,

    @SerializedName("productId")
    val productId: String? = null,

    @SerializedName("promotionCode")
    val promotionCode: String? = null,

    @SerializedName("secureCode")
    val secureCode: String? = null,

    @SerializedName("subscriptionType")
    val subscriptionType: String? = null

) : Parcelable
