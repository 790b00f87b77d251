/*
 * UI tests that start the app's real activities under Robolectric against the Server.stub backend
 * and check five areas: texts in the chosen country's language, flags from the mobile config, push
 * notifications, the FCM token's life on the server, and the analytics purchase event. Each test
 * drives the screens through the `Screen` helper and reads backend state through `Server.stub`,
 * using `Server.until` to wait for asynchronous results. A test that changes the stub's config,
 * the paid flag or the billing client puts it back in a `finally` block, so later tests start from
 * the defaults. Dialog text is read by flattening every shown dialog's view tree.
 */
package com.sellador.mobile.app.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import app.billing.BillingHelper
import com.easyquizzz.mobile.app.R
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonPrimitive
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ApiProvider
import com.sellador.mobile.app.data.MainViewModel
import com.sellador.mobile.app.service.MyFirebaseMessagingService
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.Screen
import testing.Server
import java.util.Collections

/** Jobs 15-16: texts from the server in the country's language, the mobile config, push messages and the FCM token. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LangConfigPushTest {

    @Before
    fun server() {
        // The property is read and its value dropped, so each test starts only after `Server.stub`
        // has been reached once.
        Server.stub
    }

    /**
     * Sets the "intro" preference. Tests that call this expect the splash to land on the home list
     * ("IT Certifications") instead of the country choice that fresh-user tests wait for ("United
     * States").
     */
    private fun returningUser() =
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()

    /**
     * Depth-first flattening: the view itself, then each child's subtree in child order. A leaf
     * that is not a `ViewGroup` yields a one-element list.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The views of the dialogs on screen. */
    private fun dialogViews() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { all(it.window!!.decorView) }

    /**
     * Keeps only shown `TextView`s, so hidden labels in a dialog's layout are not counted as
     * visible text.
     */
    private fun dialogTexts() = dialogViews().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    @Test
    fun theCountrysLanguageShowsTheServersText() {
        // No `returningUser()` here, so the app opens on the country choice.
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("United States")
        // the person picks Italia in the country list: the start screen speaks Italian (bundled texts)
        val dropdown = s.view<AutoCompleteTextView>(R.id.dropdown)
        dropdown.requestFocus()
        dropdown.showDropDown()
        s.idle(300)
        // The dropdown list is the shadow app's latest popup list. "Italia" is found by its label,
        // so the order of the country list does not matter.
        val list = shadowOf(App.instance).latestListPopupWindow.listView!!
        val italia = (0 until list.childCount).map { list.getChildAt(it) }.first { (it as TextView).text == "Italia" }
        list.performItemClick(italia, list.getPositionForView(italia), 0)
        s.waitFor("Benvenuto").waitFor("Scegli il tuo paese")
        s.click("Continua").idle(500)
        s.screenshot("j13-type-it")
        // the server's Italian text replaces the bundled one; texts it does not send stay bundled
        s.waitFor("Continua come ospite")
        // The English guest label is gone while "Log in" is still in English. This shows that the
        // server text replaces only the keys it sends.
        assertFalse(s.texts().contains("Continue as guest"))
        assertTrue(s.texts().contains("Log in"))
    }

    @Test
    fun theConfigFromTheStartDecidesThePurchasePath() {
        returningUser()
        // The flag is set before launch, so the config the app loads at start already carries it.
        // The key is used exactly as the stub stores it.
        Server.stub.setMobileConfig("inAppPuchaseEnabled", JsonPrimitive(false))
        try {
            val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
            // The test waits until `App.config` reports the flag, so the clicks below run only
            // after that config has arrived.
            Server.until { App.instance.config.value?.inAppPurchaseEnabled == false }
            assertFalse(dialogTexts().contains("New version available"))
            s.click("IT Certifications").idle(1500).click("Acme Data").idle(1500).click("301").idle(2000)
            s.waitFor("Your access has expired")
            // renewing goes to the web shop page of the product, not to the in-app purchase
            s.view<View>(R.id.subscriptionInfo).performClick()
            val open = shadowOf(s.activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, open.action)
            // Only the path's end is checked, so the test does not depend on the site's host. The
            // message argument prints the real URL if the check fails.
            assertTrue(open.dataString, open.dataString!!.endsWith("/shop/it-certifications/acme-data/acme-data-301"))
        } finally {
            // Restores the default `true` for the tests that follow.
            Server.stub.setMobileConfig("inAppPuchaseEnabled", JsonPrimitive(true))
        }
    }

    @Test
    fun aNewerBuildAsksForTheUpdateAndClosingTheAskClosesTheApp() {
        returningUser()
        // "40053" is one above the "40052" that the `finally` block restores. The test expects the
        // app to treat it as a newer build and show the update dialog.
        Server.stub.setMobileConfig("androidVersionCode", JsonPrimitive("40053"))
        try {
            val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
            Server.until { dialogTexts().contains("New version available") }
            assertTrue(dialogTexts().contains("Update"))
            // Closes the update dialog through its close view. The assert below expects this to
            // finish the activity.
            dialogViews().first { it.id == R.id.close }.performClick()
            assertTrue(s.activity.isFinishing)
        } finally {
            Server.stub.setMobileConfig("androidVersionCode", JsonPrimitive("40052"))
        }
    }

    @Test
    fun aPushMessageShowsANotificationWhoseTapOpensTheApp() {
        // The service is built and created by Robolectric and its callback is called directly,
        // because no FCM connection exists in the test.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A data-only message. Its "notification_id" of "7" is the id the notification is looked
        // up by below.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("notification_id", "7").addData("title", "New questions").addData("body", "Acme Cloud 101 has new tests").build())
        val n = shadowOf(App.instance.getSystemService(NotificationManager::class.java)).getNotification(7)
        assertEquals("New questions", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Acme Cloud 101 has new tests", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Sends the notification's `PendingIntent`. The shadow application records the activity
        // that this intent starts.
        n.contentIntent.send()
        val tap = shadowOf(App.instance).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, tap.component?.className)
        // The tap's intent opens `SplashActivity`, which must reach the country screen for the tap
        // to count as opening the app.
        Screen(Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()).idle(3000).waitFor("United States")
    }

    @Test
    fun theServerHoldsTheTokenOfTheUserUntilLogout() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("United States")
        s.click("Continue").waitFor("Log in").click("Log in").idle(500)
        s.view<EditText>(R.id.email).setText("anna@example.com")
        s.view<EditText>(R.id.psw).setText("anna-pass-1")
        s.click("Log in").idle(2000).waitFor("IT Certifications")
        // no Play services here: the test hands the token over as FCM does
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("fcm-anna-1")
        // `pushRegistrations()` is keyed by token. The wait ends when that token's entry carries
        // the logged-in user's e-mail.
        Server.until { Server.stub.pushRegistrations()["fcm-anna-1"]?.get("userEmail")?.asString == "anna@example.com" }
        s.view<View>(R.id.profile).performClick()
        s.idle(1000).click("Log out")
        // Picks the clickable "Log out" `TextView` in the confirmation dialog, which passes over
        // any non-clickable text with the same words.
        dialogViews().first { it is TextView && it.text.toString() == "Log out" && it.isClickable }.performClick()
        // Logout is complete only when both the server's registration and the app's user info are
        // gone. After that, the local token is expected to be cleared too.
        Server.until { "fcm-anna-1" !in Server.stub.pushRegistrations() && App.instance.userInfo.value == null }
        assertEquals(null, App.instance.fcmToken.value)
    }

    @Test
    fun theTextsFollowTheCountrysLanguageAndAnUnknownCountryKeepsThem() {
        val app = App.instance
        // Languages load asynchronously, so the test waits for `countryLanguages` before setting a
        // country.
        app.loadLanguages()
        Server.until { app.countryLanguages.value != null }
        app.setCountry("DE")
        assertEquals("Willkommen", app.langHelper.getStr(R.string.Start_Title))
        // The test expects "fr" to leave the German text in place, so this country code does not
        // reset the texts.
        app.setCountry("fr")
        assertEquals("Willkommen", app.langHelper.getStr(R.string.Start_Title))
    }

    @Test
    fun aGuestsTokenIsNotSentAndALogoutWithoutTokenDoesNotWaitForTheServer() {
        // Counts the requests made so far, so the check below looks only at requests made by this
        // test.
        val before = Server.stub.requests().size
        // No user is logged in. The test expects neither registering nor deregistering to send a
        // "PushNotification" request, while deregistering still reports success.
        ApiProvider.INSTANCE.registerPushToken("fcm-guest")
        val vm = MainViewModel(App.instance)
        vm.deregisterPushNotification()
        assertTrue(Server.await(vm.getDeregisterPushNotification()).success)
        assertFalse(Server.stub.requests().drop(before).any { it.contains("PushNotification") })
    }

    @Test
    fun aCheckoutsPurchaseEventReachesAnalyticsWithMeasurementEnabled() {
        returningUser()
        // a device grants the manifest's normal permissions at install; the host grants none
        shadowOf(App.instance).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // the SDK hands its listeners only the events it keeps, i.e. while measurement is enabled
        val purchases = Collections.synchronizedList(mutableListOf<Bundle>())
        val listener = AppMeasurementSdk.OnEventListener { _, name, params, _ -> if (name == "purchase") purchases += params }
        AppMeasurementSdk.getInstance(App.instance).registerOnMeasurementEventListener(listener)
        val billing = BillingHelper.getInstance()
        // Keeps the real billing client so the `finally` block can put it back after swapping in
        // `PurchaseTest.PlayStore()`.
        val play = billing.client
        billing.client = PurchaseTest.PlayStore()
        Server.stub.setPaid(true)
        try {
            val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
            s.click("IT Certifications").idle(1500).click("Acme Data").idle(1500).click("302 Data").idle(3000)
            // The purchase starts as a guest and asks for login midway. The "purchase" event is
            // expected only after that login.
            s.click("Your access has expired").waitFor("Most popular").click("Buy").click("Log in with e-mail")
            s.view<EditText>(R.id.email).setText("ben@example.com")
            s.view<EditText>(R.id.psw).setText("ben-pass-2")
            s.click("Log in").idle(3000)
            Server.until { purchases.isNotEmpty() }
            // Checks `item_id` and `currency` on the first purchase event received.
            assertEquals(listOf("Acme-Data-302", "USD"), listOf("item_id", "currency").map { purchases[0].getString(it) })
        } finally {
            // Undoes the listener, the billing client and the paid flag, so later tests see
            // neither this test's events nor a paid user.
            AppMeasurementSdk.getInstance(App.instance).unregisterOnMeasurementEventListener(listener)
            billing.client = play
            Server.stub.setPaid(false)
        }
    }
}
