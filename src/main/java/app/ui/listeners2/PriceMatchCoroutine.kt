/*
 * Matches the list's prices against one country's price table, queries the store for the resulting
 * SKUs, then refreshes the screen. A price gets a promo SKU from the first country entry with the
 * same purchase type and duration.
 */
package app.ui.listeners2

import app.billing.BillingHelper
import com.sellador.mobile.app.data.IapDuration
import com.sellador.mobile.app.data.IapItem
import com.sellador.mobile.app.data.ResultPriceByCountry
import com.sellador.mobile.app.ui.fragment.IAPList

class PriceMatchCoroutine(

        private val iapList: IAPList?,
        private val country: ResultPriceByCountry

) {

    suspend fun run() {

        iapList!!.viewModel.prices.forEach {

            // The first country entry with the same purchase type and duration wins; a null result list sets no
            // promo SKU.
            val iap: IapItem? = (country.result ?: emptyList()).firstOrNull { iapItem ->
                iapItem.purchaseType == it.item.purchaseType && iapItem.duration == it.item.duration
            }

            // An equal SKU leaves sku_promo untouched, so a value set earlier stays.
            if (iap != null && it.item.sku != iap.sku) {
                it.sku_promo = iap.sku
            }
        }

        val billing = BillingHelper.getInstance()
        val res = billing.querySku(iapList.viewModel.prices)

        iapList.baseActivity?.progressDialog?.dismiss()

        // Only a successful query switches to yearly duration and calls onPriceMatched;
        // refreshPrices runs either way.
        if (res) {
            iapList.viewModel.duration = IapDuration.YEAR.v
            iapList.onPriceMatched()
        }

        iapList.refreshPrices()

    }
}
