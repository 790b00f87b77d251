/*
 * Carries a checkout request that Gson maps to JSON under the annotated keys and that Android can
 * pass along as a Parcelable.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field can be left out; only paymentInstrumentType is non-null, so a bare Checkout() still
 * sends GoogleStore.
 */
@Parcelize
data class Checkout(

    @SerializedName("productId")
    val productId: String? = null,

    @SerializedName("promotionCode")
    val promotionCode: String? = null,

    @SerializedName("subscriptionType")
    val subscriptionType: String? = null,

    @SerializedName("transactionId")
    val transactionId: String? = null,

    @SerializedName("paymentInstrumentType")
    val paymentInstrumentType: String = "GoogleStore",

) : Parcelable
