package app.billing

import com.android.billingclient.api.ProductDetails

/** A plan's Play Billing details: the one-time price the store shows for it. */
class ProductDetail(val details: ProductDetails) {

    /** A price: as the store formats it, its currency and its amount in micros. */
    class Amount(val formatted: String?, val currencyCode: String?, val micros: Long?) {
        val currency get() = currencyCode
        val text get() = formatted
    }

    fun amount(): Amount? = details.oneTimePurchaseOfferDetails?.let {
        Amount(it.formattedPrice, it.priceCurrencyCode, it.priceAmountMicros)
    }
}
