/*
 * Robolectric tests of buying access from a product's expired-access button. The cases cover the
 * web shop fallback when in-app purchase is off, plan prices and promo codes from Play, login or
 * registration before checkout, paid and unpaid checkouts recorded by the test server, Play being
 * unavailable, and a free product checked out through Braintree. Tests that need Play prices swap
 * BillingHelper's client for the PlayStore class below, which answers every call at once on the
 * calling thread. @Before keeps the original client and @After puts it back, clears the server's
 * paid flag and turns in-app purchase on again, so no test's settings leak into the next.
 */
package com.sellador.mobile.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.billing.BillingHelper
import app.listeners.ClickListener
import app.ui.listeners.BaseIapActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.easyquizzz.mobile.app.R
import com.google.gson.JsonPrimitive
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.activity.IapActivity
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.Screen
import testing.Server
import java.io.File
import java.io.FileOutputStream

/** In-app purchase (GUIDE job 12), from a product's "access expired" button (BaseIapActivity.purchaseProduct). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PurchaseTest {

    /**
     * A getter, so each use reads the BillingHelper singleton again instead of keeping one
     * reference.
     */
    private val billing get() = BillingHelper.getInstance()
    /**
     * The client BillingHelper had before the test, restored in reset().
     */
    private lateinit var playClient: BillingClient

    @Before
    fun server() {
        Server.stub
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
        playClient = billing.client
    }

    @After
    fun reset() {
        // Restored first, so a later test without PlayStore meets the original client again.
        billing.client = playClient
        Server.stub.setPaid(false)
        Server.stub.setMobileConfig("inAppPuchaseEnabled", JsonPrimitive(true))
    }

    @Test
    fun offOpensTheProductInTheWebShop() {
        // With in-app purchase off in the mobile config, the expired button leads to the web shop
        // instead of the plans.
        Server.stub.setMobileConfig("inAppPuchaseEnabled", JsonPrimitive(false))
        val s = product("301 Databases")
        s.screenshot("j10-off-product")
        // The request count before the click, so only the requests the click caused are checked.
        val requests = Server.stub.requests().size
        s.view<View>(R.id.subscriptionInfo).performClick()
        // nextStartedActivity removes and returns the intent the button started.
        val browser = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // Any server port matches; the actual URL is the failure message.
        assertTrue(browser.dataString, browser.dataString!!.matches(Regex("http://127.0.0.1:\\d+/shop/it-certifications/acme-data/acme-data-301")))
        // No price-by-country lookup is made when in-app purchase is off.
        assertFalse(Server.stub.requests().drop(requests).any { it.contains("getPriceByCountry") })
    }

    @Test
    fun onPlansPromoCodeDetailsLoginAndAnUnpaidCheckout() {
        // Installed before the plans open, so their prices load from PlayStore.
        billing.client = PlayStore()
        val s = product("301 Databases").click("Your access has expired").waitFor("Most popular")
        assertEquals(IapActivity::class.java, s.activity.javaClass)
        // Prices show as separate whole and cents texts. 29_990_000 micros gives "$29." and "99";
        // 49_990_000 gives "$49." and "99".
        assertTrue(s.texts().containsAll(listOf("Acme Data 301", "$29.", "99", "Acme Data", "$49.", "Trial")))
        s.click("1 month")
        // The month plan's 12_050_000 micros reads as "$12." and "05".
        assertTrue(s.texts().containsAll(listOf("1 month", "$12.", "05")))
        s.view<EditText>(R.id.promoCode).setText("WELCOME20")
        s.click("Apply").waitFor("$23.")
        // With the promo applied, the promo SKU prices "$23." and "$39." show beside the full
        // prices, now as single "$29.99" and "$49.99" texts.
        assertTrue(s.texts().containsAll(listOf("$29.99", "$23.", "99", "$49.99", "$39.")))
        s.screenshot("j10-plans-promo")
        s.click("More details").waitFor("Access for at least a year").screenshot("j10-details")
        // A guest who taps Buy is asked to log in first.
        s.click("Buy").waitFor("Log in to complete your purchase")
        assertTrue(s.texts().containsAll(listOf("Acme Data 301", "$29.99", "$23.")))
        s.screenshot("j10-login")
        // Logging in continues straight into checkout. The server's paid flag is off here, so the
        // checkout is reported as not completed.
        logIn(s.click("Log in with e-mail"), "ben@example.com", "ben-pass-2")
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.contains("The payment was not completed") })
        shotDialog("j10-unpaid")
        val checkout = Server.stub.checkouts().last()
        // The last checkout the server recorded, compared as strings. The transaction id is the
        // token PlayStore.launchBillingFlow reports.
        assertEquals(listOf("play", "Acme-Data-301", "product_year", "WELCOME20", "play-token-1", "false"),
            listOf("kind", "productId", "subscriptionType", "promotionCode", "transactionId", "paid").map { checkout[it].asString })
    }

    @Test
    fun paidCheckoutMergesTheNewEndDateIntoTheCatalog() {
        // The server now reports checkouts as paid.
        Server.stub.setPaid(true)
        val store = PlayStore()
        billing.client = store
        val s = product("302 Data").click("Your access has expired").waitFor("Most popular")
        // Registers instead of logging in.
        s.click("Buy").click("Register")
        s.view<EditText>(R.id.email).setText("carla@example.com")
        s.view<EditText>(R.id.psw).setText("carla-pass-3")
        s.view<EditText>(R.id.psw2).setText("carla-pass-3")
        s.view<View>(R.id.doReg).performClick()
        // After registration a dialog offers to go on with the purchase.
        clickDialog(s.idle(3000), "Continue to purchase")
        assertEquals(listOf("Thank you", "Acme Data 302", "OK"), dialogTexts())
        // A paid checkout consumes the Play purchase token.
        assertEquals(listOf("play-token-1"), store.consumed)
        // The new ownership is merged into the app's product list without reopening the product.
        assertEquals(true, App.instance.products.value!!.result!!.first { it.productId == "Acme-Data-302" }.owned)
        clickDialog(s, "OK")
        // Closing the thank-you dialog returns to MainActivity, where the new account and product
        // show.
        assertEquals(MainActivity::class.java, s.activity.javaClass)
        s.waitFor("carla@example.com").waitFor("Acme Data 302").screenshot("j10-paid-account")
    }

    @Test
    fun playStoreUnavailableIsShownAtCheckout() {
        val s = product("301 Databases").click("Your access has expired").waitFor("Most popular")
        // Without PlayStore no prices load, so no text starts with "$".
        assertFalse(s.texts().any { it.startsWith("$") })
        val checkouts = Server.stub.checkouts().size
        // "Change" on the login screen goes back to the plans without buying
        s.click("Buy").click("Change").idle(1000).waitFor("Most popular")
        // A wait of 0 because the next line waits for the error text itself.
        logIn(s.click("Buy").click("Log in with e-mail"), "ben@example.com", "ben-pass-2", 0)
        s.waitFor("Billing service unavailable on device.").screenshot("j10-play-unavailable")
        // No checkout reaches the server when Play is unavailable.
        assertEquals(checkouts, Server.stub.checkouts().size)
    }

    @Test
    fun freeProductChecksOutThroughBraintreeAndUnpaidIsShown() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        s.click("IT Certifications").idle(1500).click("Acme Cloud").idle(1500).click("101 Cloud").idle(3000)
        val free = App.instance.products.value!!.result!!.first { it.productId == "Acme-Cloud-101" }
        (s.activity as BaseIapActivity).purchaseProduct(free, null)
        s.idle(2000).click("Get it free").waitFor("Log in to get your free access")
        logIn(s.click("Log in with e-mail"), "ben@example.com", "ben-pass-2")
        // The unpaid Braintree checkout surfaces as an error naming the service and code 402.
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("Service and code: checkoutsBraintree 402")))
        shotDialog("j10-braintree-unpaid")
        val checkout = Server.stub.checkouts().last()
        // Braintree checkouts are recorded with kind "braintree" and, here, not paid.
        assertEquals(listOf("braintree", "Acme-Cloud-101", "false"), listOf("kind", "productId", "paid").map { checkout[it].asString })
    }

    @Test
    fun wrongPromoCodeKeepsThePricesAndTheOfferedOneApplies() {
        billing.client = PlayStore()
        val s = product("301 Databases").click("Your access has expired").waitFor("Most popular")
        s.view<EditText>(R.id.promoCode).setText("NOPE")
        s.click("Apply").idle(1500)
        // A single "$29.99" text appears only next to a promo price, so its absence means the
        // wrong code left the prices as they were.
        assertFalse(s.texts().contains("$29.99"))
        s.click("Do you have a promo code?")
        // The dialog from the promo prompt offers a code; applying it fills the field and reprices
        // the plans.
        clickDialog(s, "Apply")
        s.waitFor("$23.")
        assertTrue(s.texts().containsAll(listOf("WELCOME20", "$29.99", "$23.")))
    }

    /** From the start (a returning guest) to a product of Acme Data. */
    private fun product(name: String): Screen {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        // Category, then subcategory, then the named product, ending on the expired-access button.
        return s.click("IT Certifications").idle(1500).click("Acme Data").idle(1500).click(name).idle(3000)
            .waitFor("Your access has expired")
    }

    /**
     * wait is the idle time after tapping Log in; 0 when the caller waits for a result itself.
     */
    private fun logIn(s: Screen, email: String, password: String, wait: Long = 3000) {
        s.view<EditText>(R.id.email).setText(email)
        s.view<EditText>(R.id.psw).setText(password)
        s.click("Log in").idle(wait)
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Decor view of the most recently shown dialog still on screen; last throws when none is
     * showing.
     */
    private fun dialog(): View = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    /** The texts of the dialogs on top of the screen. */
    private fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .flatMap { views(it.window!!.decorView) }.filter { it is TextView && it.isShown && it.text.isNotBlank() }
        .map { (it as TextView).text.toString() }

    /**
     * Taps a dialog label or its nearest clickable ancestor, then idles 3000 ms for the result. It
     * throws if the text is missing or nothing above it is clickable.
     */
    private fun clickDialog(s: Screen, text: String) {
        var v: View? = views(dialog()).first { it is TextView && it.isShown && it.text.toString() == text }
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        s.idle(3000)
    }

    private fun shotDialog(name: String) {
        val root = dialog()
        // createBitmap throws if the dialog has not been laid out and has zero width or height.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // Writes a PNG into target/ relative to the working directory.
        FileOutputStream(File("target/$name.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * The Play store in a test (this machine has none): the prices of the plans' skus (the stand-in's
     * prices.json, USD) and a purchase the user confirms at once, reported through the app's
     * PurchasesUpdatedListener.
     */
    class PlayStore : BillingClient() {
        /**
         * One OK result, shared by every answer.
         */
        private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        /**
         * priceAmountMicros per SKU, millionths of a dollar: 29_990_000 is $29.99. The _promo20
         * SKUs hold the discounted prices, for example 23_990_000, which shows as $23.99.
         */
        private val micros = mapOf("product_month_usd" to 12_050_000L, "product_year_usd" to 29_990_000L,
            "category_year_usd" to 49_990_000L, "product_month_usd_promo20" to 9_640_000L,
            "product_year_usd_promo20" to 23_990_000L, "category_year_usd_promo20" to 39_990_000L)
        /**
         * The purchase result goes through onPurchasesUpdated of this object, built on the app's
         * BillingHelper.
         */
        private val purchases = ClickListener(0, BillingHelper.getInstance())
        /**
         * Tokens passed to consumeAsync, in call order, for the paid test to check.
         */
        val consumed = mutableListOf<String>()

        /**
         * ProductDetails is built from Play's JSON form through its declared String constructor,
         * opened by reflection. formattedPrice is set to the raw micros.
         */
        private fun details(sku: String, amount: Long): ProductDetails =
            ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(
                """{"productId":"$sku","type":"inapp","title":"$sku","name":"$sku","description":"",
                "oneTimePurchaseOfferDetails":{"priceAmountMicros":$amount,"priceCurrencyCode":"USD","formattedPrice":"$amount"}}""")

        override fun isReady() = true
        /**
         * Setup reports success at once, on the caller's thread.
         */
        override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
            listener.onProductDetailsResponse(ok, micros.map { details(it.key, it.value) })
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            // The billing flow completes immediately: one purchase with token play-token-1 is
            // reported as an update, as if the user confirmed.
            purchases.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"orderId":"GPA.1","purchaseToken":"play-token-1","purchaseState":1}""", "")))
            return ok
        }
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
            // Records the token, then reports the consume as done.
            consumed += params.purchaseToken
            listener.onConsumeResponse(ok, params.purchaseToken)
        }

        override fun getConnectionState() = BillingClient.ConnectionState.CONNECTED
        override fun endConnection() {}
        override fun isFeatureSupported(feature: String) = ok
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = ok
        /**
         * These calls are not expected here; error throws IllegalStateException if one is made.
         */
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = error("unused")
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) = error("unused")
        override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = error("unused")
        override fun queryPurchaseHistoryAsync(p: String, l: PurchaseHistoryResponseListener) = error("unused")
        override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) = error("unused")
        override fun queryPurchasesAsync(p: String, l: PurchasesResponseListener) = error("unused")
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = error("unused")
    }
}
