/*
 * Groups an IapItemDetail, a Play Billing Purchase and a CheckoutDataResult under Gson keys, as a
 * GenericData subtype.
 */
package com.sellador.mobile.app.data

import com.google.gson.annotations.SerializedName
import com.android.billingclient.api.Purchase

/**
 * All three fields are var and start as null.
 */
data class CheckoutData(
    @SerializedName("iapItemDetail")
    var iapItemDetail: IapItemDetail? = null,

    @SerializedName("purchase")
    var purchase: Purchase? = null,

    @SerializedName("result")
    var result: CheckoutDataResult? = null
) : GenericData()
