/*
 * Bundles a billing response code, its purchases and an optional debug message.
 */
package com.sellador.mobile.app.data

import com.android.billingclient.api.Purchase

data class PurchaseResult(
    val responseCode: Int,
    val purchases: List<Purchase>,
    val debugMessage: String?
)
