/*
 * Drives the account screen from the app's launch under Robolectric. It covers logging in and out,
 * opening an owned product or bundle, changing the country, pending offline answers, and keeping
 * the session across a restart. Every test starts at the splash screen, reaches home, and opens
 * the account screen with the profile button; the field screen keeps that Screen so productsTab
 * can reuse it. The helpers at the end log in through the UI, tap rows of the owned list, pick
 * from the country popup, and seed the offline store through the app's own API and DAO.
 */
package com.sellador.mobile.app.ui

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.easyquizzz.mobile.app.R
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ApiProvider
import com.sellador.mobile.app.data.AppDatabase
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.models.EndDate
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.activity.CategoriesActivity
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import testing.Screen
import testing.Dialogs.clickInDialog
import testing.Dialogs.dialog
import testing.Dialogs.dialogTexts
import testing.Dialogs.views
import testing.Server
import java.util.Date

/** The account screen (home's profile button); anna owns the English bundle and Acme Cloud 201. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountTest {

    /**
     * Before any screen launches, the stub is touched, the intro flag is stored as true, and the
     * country is fixed to us, so the catalog texts match the expectations.
     */
    @Before
    fun returningUser() {
        Server.stub
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
        App.instance.setCountry("us")
    }

    @Test
    fun annaSeesHerAccountOpensWhatSheOwnsLogsOutAndChangesCountry() {
        val s = account().waitFor("Guest")
        s.view<View>(R.id.doContact).performClick()
        // The contact button starts an activity whose data URL is built on the stub server's port.
        assertEquals("http://127.0.0.1:${Server.stub.port()}/contact/contact/", shadowOf(s.activity).nextStartedActivity.dataString)
        logIn(s, "anna@example.com", "anna-pass-1").view<View>(R.id.profile).performClick()
        s.idle(1000).waitFor("Languages - English")
        s.screenshot("j9-account")
        assertTrue(s.texts().containsAll(listOf("anna@example.com", "01/02/2023", "Active products", "2", "Bundles (1)", "4.3.2", "40052")))
        // The bundles tab is shown first, so the owned product's name must not appear yet.
        assertFalse(s.texts().any { it.contains("Acme Cloud 201") })
        // The Products tab lists the product with its country and group prefix and shows no
        // bundle.
        s.click("Products (1)").waitFor("us - IT Certifications - Acme Cloud 201")
        assertFalse(s.texts().any { it.contains("English") })

        // main keeps the account's activity. Opening a row switches the Screen to a new activity,
        // and pointing the Screen back lets the next tap reach the same list.
        val main = s.activity
        openRow(s, 0).waitFor("Your access ends in")
        assertEquals(ProductActivity::class.java, s.activity.javaClass)
        s.activity = main
        s.click("Bundles (1)")
        openRow(s, 0).waitFor("Upper-intermediate English")
        assertEquals(ProductsActivity::class.java, s.activity.javaClass)
        s.activity = main

        // Log out asks in a dialog. Once confirmed, the screen returns to the guest state,
        // userInfo is cleared, and no name or bundle text is left.
        s.click("Log out"); clickInDialog("Log out"); s.idle(2000).waitFor("Guest")
        s.screenshot("j9-logged-out")
        assertNull(App.instance.userInfo.value)
        assertFalse(s.texts().any { it.contains("Anna") || it.contains("English") })

        pickCountry(s, "Italia")
        // Choosing another country asks before restarting; the dialog texts are checked in order.
        assertEquals(listOf("Country changed", "The app restarts to show the catalog of the chosen country.", "Continue", "No"), dialogTexts())
        clickInDialog("Continue"); s.idle(3000).waitFor("IT Certifications")
        // The restart replaced the activity, so the identity check differs; the new country is
        // stored both in selectedCountry and in preferences.
        assertFalse(main === s.activity)
        assertEquals("it", App.instance.selectedCountry.value)
        assertEquals("it", PreferenceManager.getDefaultSharedPreferences(App.instance).getString("country", null))
    }

    @Test
    fun declinedCountryChangeKeepsTheCountry() {
        // Declining keeps the previous country label, keeps us as the country, and does not
        // restart, so the activity is still MainActivity.
        val s = account().waitFor("United States")
        pickCountry(s, "Deutschland")
        clickInDialog("No"); s.idle()
        assertEquals("United States", s.view<MaterialAutoCompleteTextView>(R.id.countrySelect).text.toString())
        assertEquals("us", App.instance.selectedCountry.value)
        assertEquals(MainActivity::class.java, s.activity.javaClass)
    }

    @Test
    fun superCategoryOpensItsCategoriesAndExpiredBundlesStayShut() {
        val s = logIn(account(), "anna@example.com", "anna-pass-1")
        val user = App.instance.userInfo.value!!
        // 86,400,000 ms is one day. A super-category purchase ending tomorrow is added, and the
        // category purchase is moved to yesterday, so the tab shows one expired row and one active
        // row.
        user.endDates = user.endDates!! + EndDate(date = Date(System.currentTimeMillis() + 86_400_000L), superCategory = "IT Certifications",
            purchaseType = "SUPERCATEGORY", taxonomyCatalogUrl = "it-certifications")
        user.endDates!!.first { it.purchaseType == "CATEGORY" }.date = Date(System.currentTimeMillis() - 86_400_000L)
        // The profile is opened after the edit, so the list is built from the changed endDates.
        s.view<View>(R.id.profile).performClick(); s.idle(1000).waitFor("Bundles (2)")
        s.screenshot("j9-bundles")
        assertTrue(s.texts().containsAll(listOf("us - Languages - English", "Expired", " - IT Certifications", "Categories:", "2", "Products:", "4")))
        val main = s.activity
        // Tapping the expired row opens nothing, so the activity stays the same; the active
        // super-category row opens CategoriesActivity.
        openRow(s, 0)
        assertTrue(main === s.activity)
        openRow(s, 1).waitFor("Acme Data")
        assertEquals(CategoriesActivity::class.java, s.activity.javaClass)
    }

    @Test
    fun onlyProductsOwnedListsThemWithoutTheFilter() {
        val s = logIn(account(), "anna@example.com", "anna-pass-1")
        val user = App.instance.userInfo.value!!
        // With only PRODUCT purchases left, the product/bundle selector is hidden, and the product
        // appears without choosing a tab.
        user.endDates = user.endDates!!.filter { it.purchaseType == "PRODUCT" }
        s.view<View>(R.id.profile).performClick(); s.idle(1000).waitFor("Acme Cloud 201")
        assertFalse(s.view<View>(R.id.productTypeSelector).isShown)
    }

    @Test
    fun unsentAnswersAreSentBeforeTheOwnedProductOpens() {
        val (user, run) = productWithUnsentAnswers()
        val s = openRow(productsTab(), 0); clickInDialog("Send them now")
        s.idle(2000).waitFor("Your access ends in")
        assertEquals(ProductActivity::class.java, s.activity.javaClass)
        // Sending stores the advanced index on the stub before the product opens.
        assertEquals(run.index, Server.stub.savedTest(user, run.test!!.testId!!)["index"].asInt)
    }

    @Test
    fun discardedAnswersStayLocalAndTheOwnedProductOpens() {
        val (user, run) = productWithUnsentAnswers()
        val s = openRow(productsTab(), 0); clickInDialog("Discard them")
        s.idle(2000).waitFor("Your access ends in")
        assertEquals(ProductActivity::class.java, s.activity.javaClass)
        // Discarding leaves the stub one index behind the local copy and empties the list of tests
        // waiting for upload.
        assertEquals(run.index!! - 1, Server.stub.savedTest(user, run.test!!.testId!!)["index"].asInt)
        assertTrue(Server.io { dao().getUploadFailTests(ApiProvider.INSTANCE.tenant, "Acme-Cloud-201") }.isEmpty())
    }

    @Test
    fun theSignedInUserIsStillThereAfterARestart() {
        logIn(account(), "anna@example.com", "anna-pass-1")
        // A new App instance over the same preferences must bring the signed-in user back, so the
        // account screen shows the email.
        restart()
        account().waitFor("anna@example.com")
    }

    // ---- the way there

    /** The app starts again (a new process) on the same preferences. */
    private fun restart() = App().run {
        // attachBaseContext is protected, so it is called by reflection with the running app's
        // base context before onCreate, the same order the platform uses for a new process.
        ReflectionHelpers.callInstanceMethod<Unit>(this, "attachBaseContext", ClassParameter.from(Context::class.java, App.instance.baseContext))
        onCreate()
    }

    private var screen: Screen? = null

    private fun account(): Screen {
        // The 3000 ms idle lets the splash finish and home load before the profile button is
        // tapped.
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        s.view<View>(R.id.profile).performClick()
        return s.idle(1000).also { screen = it }
    }

    /** From the account screen's login button; the app lands home. */
    private fun logIn(s: Screen, email: String, password: String): Screen {
        // The fields are filled only after the login screen opens, and waiting for the home
        // catalog confirms the login returned home.
        s.view<View>(R.id.doLogin).performClick(); s.idle(500)
        s.view<EditText>(R.id.email).setText(email)
        s.view<EditText>(R.id.psw).setText(password)
        return s.click("Log in").idle(2000).waitFor("IT Certifications")
    }

    private fun productsTab(): Screen {
        val s = screen!!
        // The tab labels assume one bundle and one product owned, so a different set of purchases
        // changes the texts waited for.
        s.view<View>(R.id.profile).performClick(); s.idle(1000).waitFor("Bundles (1)")
        return s.click("Products (1)").waitFor("Acme Cloud 201")
    }

    /** Taps the open arrow of a row of the owned list. */
    private fun openRow(s: Screen, row: Int): Screen {
        // getChildAt counts the rows laid out on screen, not adapter positions. The goProduct
        // arrow inside the row is tapped, not the row itself.
        s.view<RecyclerView>(R.id.listTests).getChildAt(row).findViewById<View>(R.id.goProduct).performClick()
        return s.idle(2000)
    }

    /** Opens the country drop-down and taps [name] in it (the list is a popup window of its own). */
    private fun pickCountry(s: Screen, name: String) {
        s.view<MaterialAutoCompleteTextView>(R.id.countrySelect).showDropDown(); s.idle()
        // The drop-down is a separate window outside the activity's views, so the roots of all
        // windows are read from WindowManagerGlobal's private mViews, and the last ListView found
        // is used.
        val roots = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        val list = roots.flatMap { views(it) }.filterIsInstance<ListView>().last()
        // first throws if no shown row has exactly this text, which fails the test.
        val row = (0 until list.childCount).first { (list.getChildAt(it) as TextView).text == name }
        // performItemClick with the row's position and id runs the same item listener that a tap
        // would.
        list.performItemClick(list.getChildAt(row), row, list.adapter.getItemId(row)); s.idle()
    }

    /** anna logged in, with a practice test of Acme Cloud 201 answered offline (the app's own store and API). */
    private fun productWithUnsentAnswers(): Pair<String, RunningTestClientView> {
        logIn(account(), "anna@example.com", "anna-pass-1")
        // Server.io wraps the blockingGet API calls and the DAO writes.
        return Server.io {
            val api = ApiProvider.INSTANCE
            val user = App.instance.userId
            val config = api.providerProduct.config(api.tenant, "Acme-Cloud-201", user).blockingGet().result
            val run = api.providerProduct.tests(api.tenant, "Acme-Cloud-201", user, "practice").blockingGet().result!!.tests!!.first()
            // The test is stored as the server returned it, then advanced one index and saved
            // again. That second save leaves it among getUploadFailTests, while the server still
            // holds the older index.
            dao().upsertTest(TestConfigData(config), api.tenant, "Acme-Cloud-201", TestMode.practice, listOf(run))
            run.index = run.index!! + 1
            dao().updateTest(api.tenant, run, 1)
            user to run
        }
    }

    private fun dao() = AppDatabase.getInstance(App.instance).getOfflineProductDao()

}
