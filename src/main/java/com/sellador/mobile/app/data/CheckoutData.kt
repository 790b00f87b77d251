package com.sellador.mobile.app.data

import b8.b_2
import com.android.billingclient.api.Purchase

/**
 * Unlike its sibling checkout types this is not Parcelable; every field is mutable and starts
 * null.
 */
data class CheckoutData(
    @b_2("iapItemDetail")
    var iapItemDetail: IapItemDetail? = null,

    @b_2("purchase")
    var purchase: Purchase? = null,

    @b_2("result")
    var result: CheckoutDataResult? = null
) : GenericData()
