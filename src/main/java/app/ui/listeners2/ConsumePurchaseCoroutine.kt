/*
 * Consumes a purchase by its token, then applies the purchased item to the list screen; run must
 * be called from a coroutine.
 */
package app.ui.listeners2

import app.billing.BillingHelper
import com.sellador.mobile.app.data.CheckoutData
import com.sellador.mobile.app.ui.fragment.IAPList

class ConsumePurchaseCoroutine(
        private val billing: BillingHelper,
        private val checkoutData: CheckoutData,
        private val iapList: IAPList?

) {

    suspend fun run() {
        // checkoutData must carry a purchase.
        val purchaseToken: String = checkoutData.purchase!!.purchaseToken
        billing.consumePurchase(purchaseToken)

        iapList!!.applyPurchase(checkoutData.iapItemDetail)
    }
}
