package app.billing

import android.app.Activity
import app.listeners.ClickListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.QueryProductDetailsParams
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.IapItemDetail
import com.sellador.mobile.app.data.PurchaseResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The app's one Play Billing client: the store prices of the plans, the purchase flow and the
 * consumption of a bought plan. Every call connects first; when the store cannot be reached the
 * call answers with the failure (false, or a PurchaseResult carrying the store's response code).
 */
class BillingHelper private constructor() {

    /** Purchase updates from the store (ClickListener.handlePurchasesResponse sends them here). */
    val mutex = Channel<PurchaseResult>(Channel.CONFLATED)

    /** The Play store; a test may hand it a store of its own that answers with results. */
    var client: BillingClient = BillingClient.newBuilder(App.instance)
        .setListener(ClickListener(0, this)).enablePendingPurchases().build()

    /** Connects to the store unless already connected; the store's answer to the connection. */
    private suspend fun connect(): BillingResult {
        if (client.isReady) return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        return suspendCancellableCoroutine { cont ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (cont.isActive) cont.resume(result)
                }

                override fun onBillingServiceDisconnected() {
                    if (cont.isActive) cont.resume(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build())
                }
            })
        }
    }

    /**
     * Looks up the store details of each plan's sku (into `detail`) and promo sku (into
     * `detail_promo`). False when the store could not answer.
     */
    suspend fun querySku(items: List<IapItemDetail>): Boolean {
        if (connect().responseCode != BillingClient.BillingResponseCode.OK) return false
        val skus = items.flatMap { listOfNotNull(it.item.sku, it.sku_promo) }.filter { it.isNotBlank() }.distinct()
        if (skus.isEmpty()) return false
        val params = QueryProductDetailsParams.newBuilder().setProductList(skus.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP).build()
        }).build()
        val (result, details) = suspendCancellableCoroutine { cont ->
            client.queryProductDetailsAsync(params) { result, details -> if (cont.isActive) cont.resume(result to details) }
        }
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return false
        val byId = details.associateBy { it.productId }
        items.forEach { item ->
            item.detail = byId[item.item.sku]?.let { ProductDetail(it) }
            item.detail_promo = item.sku_promo?.let { byId[it] }?.let { ProductDetail(it) }
        }
        return true
    }

    /**
     * Opens the store's purchase sheet for one plan and waits for its outcome (the purchases
     * update the store sends afterwards). A flow the store refuses to open, or a plan it has no
     * details of, answers at once.
     */
    suspend fun launchBillingFlow(activity: Activity, detail: ProductDetail?): PurchaseResult {
        val connection = connect()
        if (connection.responseCode != BillingClient.BillingResponseCode.OK) {
            return PurchaseResult(connection.responseCode, emptyList(), connection.debugMessage)
        }
        // The store knows no details of this plan's sku
        detail ?: return PurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, emptyList(), "")
        mutex.tryReceive() // drops an update left from an earlier flow
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detail.details).build()
        )).build()
        val launch = client.launchBillingFlow(activity, params)
        if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
            return PurchaseResult(launch.responseCode, emptyList(), launch.debugMessage)
        }
        return mutex.receive()
    }

    /** Consumes a bought plan so it can be bought again; true when the store confirmed it. */
    suspend fun consumePurchase(purchaseToken: String): Boolean {
        if (connect().responseCode != BillingClient.BillingResponseCode.OK) return false
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        return suspendCancellableCoroutine { cont ->
            client.consumeAsync(params) { result, _ ->
                if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
            }
        }
    }

    companion object {
        private var instance: BillingHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): BillingHelper = instance ?: BillingHelper().also { instance = it }
    }
}
