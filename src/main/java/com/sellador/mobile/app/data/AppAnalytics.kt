/*
 * Wraps Firebase Analytics in a singleton that is built lazily through Holder the first time
 * INSTANCE is read. Both logging methods fetch the FirebaseAnalytics client from App.instance on
 * first use and keep it in one shared field, so no setup call is needed beforehand. log sends only
 * an event name. logPurchase turns a Product and its IapItemDetail into a Bundle and sends it as a
 * "purchase" event.
 */
package com.sellador.mobile.app.data

import android.os.Bundle
import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.Product
import com.easyquizzz.mobile.app.R
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * App analytics wrapper (singleton).
 */
class AppAnalytics private constructor() {

    companion object {
        /**
         * The lazy delegate defers building until first access, and Kotlin's default lazy mode is
         * synchronized, so every caller gets the same object.
         */
        val INSTANCE: AppAnalytics by lazy { Holder.INSTANCE }
    }

    object Holder { val INSTANCE = AppAnalytics() }

    /**
     * Firebase analytics instance.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Read once from string resources through the App context on first access, then cached.
     */
    val tenant: String by lazy { App.getContext().getString(R.string.tenant) }

    /**
     * Logs the event into firebase analytics side:
     * @param event Event name.
     */
    fun log(event: String) {
        // The client is fetched on the first call and reused by later calls of either method.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(App.instance)
        }
        firebaseAnalytics?.let { client ->
            client.logEvent(event, null)
        }
    }

    /**
     * Logs a purchase event into Firebase analytics. The promo details of the item
     * are used when present, else its regular details.
     */
    fun logPurchase(product: Product, item: IapItemDetail) {

        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(App.instance)
        }

        // The promo detail wins whenever it is non-null, even if its amount() is null; then
        // currency is left out and value and price fall back to 0.
        val detail = item.detail_promo ?: item.detail

        // Firebase log:
        firebaseAnalytics?.let { client ->
            val _VALUE = "value"
            val _PRICE = "price"
            val _QUANTITY = "quantity"
            val _subscription = "subscription"
            val _COUNTRY = "country"
            val _ITEM_CATEGORY = "item_category"
            val _ITEM_CAT2 = "item_category2"
            val ITEM_CUSTOM = ""
            val event = Bundle()

            product.productId?.let { event.putString("item_id", it) }
            product.name?.let { event.putString("item_name", it) }
            detail?.amount()?.currencyCode?.let { event.putString("currency", it) }

            // Value and price, converted from micros:
            (detail?.amount()?.micros ?: 0L).also {
                // Micros become whole units by dividing by one million, e.g. 4990000 gives 4.99.
                // Value and price always carry the same number.
                event.putDouble(_VALUE, it/1000000.0)
                event.putDouble(_PRICE, it/1000000.0)
            }

            event.putLong(_QUANTITY, 1)
            item.item.purchaseType?.let { event.putString(_subscription, it) }
            product.country?.let { event.putString(_COUNTRY, it) }
            // A null dumpsEnabled value counts as false. When it is true the category is "dumps"
            // whatever the product; otherwise it is superCategory, or ITEM_CUSTOM when that is
            // null.
            event.putString(_ITEM_CATEGORY, if (App.getContext().dumpsEnabled.value == true) "dumps" else product.superCategory ?: ITEM_CUSTOM)
            event.putString(_ITEM_CAT2, product.categoryName ?: ITEM_CUSTOM)

            client.logEvent("purchase", event)
        }
    }

}
