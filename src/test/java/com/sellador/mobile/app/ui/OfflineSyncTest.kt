/*
 * Robolectric tests of the app's offline mode for the product "Acme-Cloud-101": the product is
 * kept in the Room database, opened from it while `Server.offline` is active, and answered there.
 * The answers made offline are then sent or discarded when the server is back. Dialogs and sheets
 * are found through the shown windows of `WindowManagerGlobal`, with the last treated as the one
 * on top. `backTo` marks the windows of a finished product screen as stale so they are not taken
 * for the top. Each test starts and ends with the stored product cleared for every `TestMode`,
 * because the database instance outlives a single test.
 */
package com.sellador.mobile.app.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ApiProvider
import com.sellador.mobile.app.data.AppDatabase
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.models.InitData
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.Screen
import testing.Server
import java.io.File

/** Job 13: tests kept in the Room database, the offline fallback, and upload or discard of answers made offline. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OfflineSyncTest {

    @Before
    fun returningUser() {
        Server.stub
        // Setting "intro" lets the splash go straight to the home list. Clearing the stored
        // product first means no earlier test's offline data is offered.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
        clearStoredProduct()
    }

    /** The database instance outlives a test in the shared sandbox: the product starts and ends unstored. */
    @After
    fun clearStoredProduct() = Server.io { TestMode.values().forEach { dao().clearOfflineProduct(ApiProvider.INSTANCE.tenant, "Acme-Cloud-101", it) } }

    /**
     * Reads the private `mViews` list of `WindowManagerGlobal` by reflection to get each attached
     * window root, including dialogs and sheets that belong to no activity view.
     */
    private fun windows(): List<View> {
        val g = Class.forName("android.view.WindowManagerGlobal")
        val f = g.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (f.get(g.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isShown && it !in stale }
    }

    /**
     * Windows recorded by `backTo` and left out of `windows()`, so a left product screen's views
     * cannot be read or tapped as the top.
     */
    private val stale = mutableListOf<View>()

    /** Leaves the product (as Back would) for the products list [to]. */
    private fun Screen.backTo(to: Activity): Screen {
        // Marks every shown window except the list's own decor view, which also covers any sheet
        // still open over the product.
        stale += windows().filter { it !== to.window.decorView }
        // `activity` is reassigned, so the `Screen` methods that follow act on the products list.
        activity.finish(); activity = to
        return idle(500)
    }

    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Texts of the topmost window (a dialog or sheet when one is open). */
    private fun top(): List<String> = windows().lastOrNull()?.let { all(it) }.orEmpty()
        .filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }

    /**
     * Draws the top window into a bitmap of its own size and writes target/<name>.png. PNG is
     * lossless, so the quality value 100 has no effect.
     */
    private fun Screen.shot(name: String) = apply {
        val w = windows().last()
        val bmp = Bitmap.createBitmap(w.width, w.height, Bitmap.Config.ARGB_8888)
        w.draw(Canvas(bmp))
        File("target/$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun Screen.tap(text: String): Screen {
        val views = all(windows().last())
        // An exact text match is tried first, then any text that contains the words, so a short
        // label does not hit a longer text that happens to include it.
        var v: View? = views.firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: views.first { it is TextView && it.isShown && it.text.contains(text) }
        // Climbs to the first clickable ancestor, because the label itself is often inside a
        // clickable row or button.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        return idle()
    }

    /**
     * Polls the top window every 100 ms until the deadline; the default of 15 seconds gives 15000
     * ms. The assert message lists the top texts found.
     */
    private fun Screen.waitTop(text: String, seconds: Int = 15): Screen {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end && top().none { it.contains(text) }) idle(100)
        org.junit.Assert.assertTrue("\"$text\" not on top: ${top()}", top().any { it.contains(text) })
        return this
    }

    private fun dao() = AppDatabase.getInstance(App.instance).getOfflineProductDao()

    /**
     * Tests of the product that the stored data marks as not yet uploaded.
     */
    private fun unsynced() = Server.io { dao().getUploadFailTests(ApiProvider.INSTANCE.tenant, "Acme-Cloud-101") }

    /**
     * From the start: opens Acme Cloud 101 and starts a practice test (downloaded and stored), leaves it, then with the
     * stand-in stopped opens the product again from what is stored, resumes the test and answers B on question 1.
     * Back on the products list with the stand-in running again; returns that list and the test id.
     */
    private fun answerOffline(s: Screen): Pair<Activity, String> {
        s.click("IT Certifications").waitFor("Acme Cloud").click("Acme Cloud").waitFor("101")
        val products = s.activity
        // This first visit, made while online, downloads the practice test and stores it.
        s.click("101").idle(2000).click("Continue").idle(1500).click("Save topics").idle(1500).click("Start practice")
        s.waitTop("Got it").tap("Got it")
        // The id of the test just started, as the stub saved it in the user's config under
        // "lastActiveTestId".
        val testId = Server.stub.savedConfig(App.instance.userId, "Acme-Cloud-101")["lastActiveTestId"].asString
        s.backTo(products)
        Server.offline {
            // Inside this block the stub is offline, so the product and test open from the
            // database.
            s.click("101").waitTop("Continue your last active test?").tap("Continue")
            s.waitTop("You are offline: your answers are kept on this device.").shot("j13-offline-test")
            s.tap("OK").click("Computer Power Unit").idle(1000)
            // Waits until exactly this one test is marked unsent, so the answer is known to be
            // stored before leaving.
            Server.until { unsynced().map { it.testId } == listOf(testId) }
            s.backTo(products)
        }
        // Back online, opening the product must offer to send or discard the unsent answers.
        s.click("101").waitTop("This product has answers that were not sent to the server yet.").shot("j13-upload-or-discard")
        return products to testId
    }

    /**
     * The first entry of the stub's saved "userSolution" for the test, which is question 1.
     */
    private fun answer(user: String, testId: String) = Server.stub.savedTest(user, testId)["userSolution"].asJsonArray[0].asJsonObject

    @Test
    fun answersMadeOfflineAreSentWhenChosen() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        val (_, testId) = answerOffline(s)
        s.tap("Send them now").idle(2000)
        assertEquals(ProductActivity::class.java, s.activity.javaClass)
        // Option "b" is set on the server's copy, and no test is left unsent.
        assertTrue(answer(App.instance.userId, testId)["b"].asBoolean)
        assertTrue(unsynced().isEmpty())
    }

    @Test
    fun answersMadeOfflineStayOffTheServerWhenDiscarded() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        val (_, testId) = answerOffline(s)
        s.tap("Discard them").idle(2000)
        assertEquals(ProductActivity::class.java, s.activity.javaClass)
        // After discarding, the server's copy of question 1 is still unanswered.
        assertFalse(answer(App.instance.userId, testId)["hasBeenAnswered"].asBoolean)
        assertTrue(unsynced().isEmpty())
    }

    /** Unsent answers of a test kept under mode none ("") whose seed the server has moved on are dropped, not offered. */
    @Test
    fun unsentAnswersOfAnOutdatedModeNoneTestAreDropped() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        s.click("IT Certifications").waitFor("Acme Cloud").click("Acme Cloud").waitFor("101")
        Server.io {
            val api = ApiProvider.INSTANCE
            val user = App.instance.userId
            // Fetches the product config and creates the practice test directly through the API,
            // blocking on the results, without going through the screens.
            val config = api.providerProduct.config(api.tenant, "Acme-Cloud-101", user).blockingGet().result!!
            val run = api.providerProduct.initTest(api.tenant, "Acme-Cloud-101", user, "Acme-Cloud-101-p1", InitData("create", "false")).blockingGet().result!!
            // Sets the stored seed one below the server's; for example, a server seed of 5 is
            // stored as 4, so the stored test no longer matches the server.
            config.practice!!.seed = config.practice!!.seed!! - 1
            config.lastActiveTestId = "Acme-Cloud-101-p1"
            dao().upsertTest(TestConfigData(config), api.tenant, "Acme-Cloud-101", TestMode.none, listOf(run))
            // After this update the test expects exactly one unsent entry, which the assert below
            // checks.
            dao().updateTest(api.tenant, run, 1)
        }
        assertEquals(1, unsynced().size)
        // Opening the product must go straight to `ProductActivity`, with no prompt, and leave no
        // unsent tests.
        s.click("101").idle(2000)
        assertEquals(ProductActivity::class.java, s.activity.javaClass)
        assertTrue(unsynced().isEmpty())
    }
}
