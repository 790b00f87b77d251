/*
 * Robolectric UI tests that drive product setup the way a user does: opening a product, choosing
 * exam or practice mode, picking topics, changing settings, starting a test, and rating on the
 * summary screen. Each test checks both what the screen shows and what the test server recorded,
 * such as requests, the saved config per mode, and votes. Helpers walk the whole view tree to find
 * dialog texts, checkboxes and clickable parents wherever they are nested. The saved-config helper
 * reads back what the server stored for the current user. Where results arrive asynchronously,
 * tests wait on a condition with Server.until or Server.await rather than relying only on fixed
 * idle times.
 */
package com.sellador.mobile.app.ui

import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.ui.activity.IapActivity
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import com.sellador.mobile.app.ui.view.ConfigItem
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

/** Product setup (GUIDE job 8): config load and route, mode, topics, exam and practice settings, summary and rating. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProductSetupTest {

    /**
     * Marks the intro as seen, so the splash goes straight to the home screen that home() waits
     * for; anna() clears the flag again to take the first-run path.
     */
    @Before
    fun returningUser() {
        // Only the access matters here; its value is discarded.
        Server.stub
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
    }

    /**
     * Launches the splash, lets 3000 ms of main-looper time pass, then waits for the home screen's
     * category list.
     */
    private fun home(): Screen = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")

    /** Opens the product from the loaded catalog as the product list does (ProductActivity, extra "product"). */
    private fun Screen.open(productId: String): Screen = apply {
        // Both !! throw if the catalog has not loaded yet, and first throws NoSuchElementException
        // if no product has this id.
        val product = App.instance.productCatalog.value!!.result!!.first { it.productId == productId }
        activity.startActivity(Intent(activity, ProductActivity::class.java).putExtra("product", product))
        // The product screen's summary shows "Updated on", so its presence means the product page
        // has drawn.
        idle(500).waitFor("Updated on")
    }

    /** First run: country, log in as anna (owns Acme Cloud 201 and the English bundle), home. The server keeps anna's state for the whole run. */
    private fun anna(): Screen {
        // With the intro flag false the splash starts with the country choice instead of the home
        // screen.
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", false).apply()
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("United States").click("Continue")
        s.waitFor("Continue as guest").click("Log in").waitFor("Forgot your password?")
        // Text is set directly on the fields, not typed, so no key events or input-method
        // behaviour are involved.
        s.view<EditText>(R.id.email).setText("anna@example.com")
        s.view<EditText>(R.id.psw).setText("anna-pass-1")
        return s.click("Log in").waitFor("IT Certifications")
    }

    /**
     * Pre-order list of the root and every descendant, parent before children. The order is what
     * checkBoxes() and the dialog helpers report.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Only a dialog that is still showing counts, so one dismissed earlier in the test is never
     * read.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Visible, non-blank TextView texts of the showing dialog in tree order; an empty list when no
     * dialog is up.
     */
    private fun dialogTexts(): List<String> = dialog()?.let { d ->
        views(d.window!!.decorView).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }
    } ?: emptyList()

    private fun Screen.clickInDialog(text: String): Screen = apply {
        // dialog()!! throws if no dialog is showing, and first throws if no visible TextView has
        // exactly this text.
        var v: View? = views(dialog()!!.window!!.decorView).first { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs to the nearest clickable ancestor, so a label inside a clickable row or button
        // still triggers it. If none is clickable, v ends null and the next line throws.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** Opens a practice picker and taps the row that reads [label]. */
    private fun Screen.pick(item: Int, label: String): Screen = apply {
        (view<ConfigItem>(item).getChildAt(0)).performClick()
        // Lets the click post its picker dialog before the dialog is read.
        idle()
        // The cast fails if the latest dialog is not an AlertDialog, for example the trial dialog
        // the locked-settings test expects instead of a picker.
        val list = (dialog() as AlertDialog).listView
        // Finds the adapter position whose item equals the label, for example "4" or "75%", and
        // clicks it like a user would; first throws if no row matches.
        shadowOf(list).performItemClick((0 until list.adapter.count).first { list.adapter.getItem(it) == label })
        idle()
    }

    /**
     * Shown checkboxes in view-tree order. In the topic list that means the "All topics" row first
     * and then each topic, which the ordered assertions rely on.
     */
    private fun Screen.checkBoxes() = views(activity.window.decorView).filterIsInstance<CheckBox>().filter { it.isShown }

    /**
     * The current destination id of the activity's navigation host; the casts throw if the current
     * activity has no such host.
     */
    private fun Screen.destination() =
        ((activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.currentDestination?.id

    /**
     * ViewModelProvider on the activity returns the ProductViewModel held in that activity's
     * ViewModelStore, creating one if none exists yet.
     */
    private fun Screen.productViewModel() = ViewModelProvider(activity as ProductActivity)[ProductViewModel::class.java]

    /**
     * The config the server stored for the current user and product, narrowed to the "exam" or
     * "practice" object; !! throws if nothing has been saved yet.
     */
    private fun saved(productId: String, mode: String) =
        Server.stub.savedConfig(App.instance.userId, productId)!!.getAsJsonObject(mode)

    private fun Screen.tap(bar: RatingBar, stars: Float) {
        val t = SystemClock.uptimeMillis()
        // Aims at the middle of the star numbered stars. With a 200 px bar and 5 stars, 4f gives
        // 200 * 3.5 / 5 = 140, the centre of the fourth star's 120–160 px slice.
        val x = bar.width * (stars - 0.5f) / bar.numStars
        // A DOWN and an UP 50 ms apart at the same point, vertically centred, make a tap rather
        // than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    fun productOpenedFromTheCatalogLoadsItsConfigAndShowsTheModeChoice() {
        // Reaches the product the way a user does: category, then subcategory, then the product
        // row.
        val s = home().click("IT Certifications").waitFor("Acme Cloud").click("Acme Cloud").waitFor("Cloud basics")
        s.click("101 Cloud basics: free practice for the Acme Cloud 101 exam.").idle(1000).waitFor("Practice at your own pace")
        assertEquals(ProductActivity::class.java, s.activity.javaClass)
        assertEquals(R.id.prodConfigurationMode, s.destination())
        // Proves that opening the product requested its config load from the server.
        assertTrue(Server.stub.requests().any { it.contains("products/Acme-Cloud-101/config/load/") })
        s.screenshot("j7-mode")
    }

    @Test
    fun modeChoiceLeadsToTheTopicsOfThatModeAndBack() {
        // open() skips the catalog screens; "Continue" on the mode screen then goes to the topics
        // of the chosen mode.
        val s = home().open("Acme-Cloud-101").click("Exam").waitFor("Take the test under real exam conditions.")
        s.click("Continue").waitFor("Exam mode").waitFor("All topics")
        assertEquals(R.id.prodConfigurationTopics, s.destination())
        s.view<View>(R.id.back).performClick()
        s.idle().waitFor("Take the test under real exam conditions.")
        // The mode picked before going to the topics is still set after coming back.
        assertEquals(TestMode.exam, s.productViewModel().currenMode.value)
    }

    @Test
    fun ownedProductTopicsAreChosenAndSavedOnTheServer() {
        // This owned product's summary reads "Full access", and Continue leads to the practice
        // topics.
        val s = anna().open("English-B2").waitFor("Full access").click("Continue").waitFor("All topics")
        s.click("Security")
        // Unchecking one topic also unchecks the "All topics" row, which comes first: All, Basics,
        // Networking, Security.
        assertEquals(listOf(false, true, true, false), s.checkBoxes().map { it.isChecked })
        s.screenshot("j7-topics")
        s.click("Save topics").idle(500).waitFor("Number of tests")
        // Maps each topic name to its selected flag; if a name appeared twice, the last entry
        // would win.
        val topics = saved("English-B2", "practice").getAsJsonArray("topics").associate {
            it.asJsonObject["topicName"].asString to it.asJsonObject["selected"].asBoolean
        }
        assertEquals(mapOf("Basics" to true, "Networking" to true, "Security" to false), topics)
    }

    @Test
    fun aNewConfigRedrawsTheTopicRows() {
        val s = anna().open("English-B2").click("Exam").click("Continue").waitFor("All topics")
        s.click("Security")
        assertFalse(s.checkBoxes().all { it.isChecked })
        // Nothing was saved, so the reloaded exam config still selects every topic, and the rows
        // must redraw from it.
        s.productViewModel().loadConfig() // the server still has every exam topic selected
        Server.until { s.checkBoxes().all { it.isChecked } }
    }

    @Test
    fun examSettingsResetAndStartSaveTheConfigAndOpenTheTest() {
        val s = home().open("Acme-Cloud-101").click("Exam").click("Continue").waitFor("Save topics")
        s.click("Save topics").idle(500).waitFor("Start exam")
        // A lambda so that each call re-reads the switch, which a reset redraws.
        val random = { s.view<ConfigItem>(R.id.configRandom).switchChecked }
        s.view<ConfigItem>(R.id.configRandom).findViewById<CompoundButton>(R.id.config_item_switch).performClick()
        assertTrue(random())
        // The reset comes back from the server asynchronously, so the switch is awaited instead of
        // checked at once.
        s.click("Reset to defaults").idle(500)
        Server.until { !random() }
        s.view<ConfigItem>(R.id.configRandom).findViewById<CompoundButton>(R.id.config_item_switch).performClick()
        s.screenshot("j7-exam")
        s.click("Start exam").idle(1000)
        Server.until { s.destination() == R.id.prodTest }
        // The switch turned on just before Start shows up in the saved exam config, so starting
        // saves the config before the test opens.
        assertTrue(saved("Acme-Cloud-101", "exam")["random"].asBoolean)
        s.waitFor("Question 1/5")
    }

    @Test
    fun practiceSettingsArePickedSavedAndTheTestStarts() {
        val s = home().open("Acme-Cloud-101").click("Continue").waitFor("Save topics")
        s.click("Save topics").idle(500).waitFor("Start practice")
        // pick returns the Screen, so the three pickers can be chained.
        s.pick(R.id.configQuestions, "4").pick(R.id.configSuccessRate, "75%").pick(R.id.configTime, "20 min")
        s.view<ConfigItem>(R.id.configRandom).findViewById<CompoundButton>(R.id.config_item_switch).performClick()
        s.waitFor("75%").waitFor("20 min").screenshot("j7-practice")
        s.click("Start practice").idle(1000)
        Server.until { s.destination() == R.id.prodTest }
        val practice = saved("Acme-Cloud-101", "practice")
        // Each numeric setting is saved as an object whose "current" field holds the chosen value.
        assertEquals(4, practice["numQuestions"].asJsonObject["current"].asInt)
        assertEquals(75, practice["successRate"].asJsonObject["current"].asInt)
        assertEquals(20, practice["time"].asJsonObject["current"].asInt)
        assertTrue(practice["random"].asBoolean)
    }

    @Test
    fun summaryShowsTheProductTheRatingCountsOnceAndTheButtonOffersThePlans() {
        val s = home().open("Acme-Cloud-201")
        // An expired product's summary shows no votes yet and the expired-access button.
        s.waitFor("Acme Cloud 201").waitFor("10/20").waitFor("12/04/2024").waitFor("0.00 (0 votes)").waitFor("Your access has expired.")
        val bar = s.view<RatingBar>(R.id.flexibleRatingBar)
        // Rating 4 stars is sent to the server, and the summary then counts one vote.
        s.tap(bar, 4f)
        s.idle(500).waitFor("4.00 (1 votes)")
        s.tap(bar, 2f)
        // A second tap is refused with a message, and the count stays at one vote.
        assertTrue(s.texts().contains("You have already rated this product"))
        s.idle(500).waitFor("4.00 (1 votes)")
        // The server holds a single vote for the product, still the first one.
        assertEquals(listOf(4.0f), Server.stub.votes("Acme-Cloud-201").values.toList())
        s.screenshot("j7-summary")
        // The expired-access button opens the plans screen in IapActivity.
        s.click("Your access has expired.").idle(1000).waitFor("Do you have a promo code?")
        assertEquals(IapActivity::class.java, s.activity.javaClass)
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    fun practicePickersDeriveTheOtherCountWithinItsRangeAndResetRestoresTheDefaults() {
        val s = home().open("Acme-Cloud-101").click("Continue").waitFor("Save topics")
        s.click("Save topics").idle(500).waitFor("Start practice")
        // Lambdas re-read the two pickers' current values after each pick or reset.
        val tests = { s.view<ConfigItem>(R.id.configTests).value.toString() }
        val questions = { s.view<ConfigItem>(R.id.configQuestions).value.toString() }
        // 20 questions in 1 test would be 20 per test: held at the range's top, 5
        s.pick(R.id.configTests, "1")
        assertEquals("1" to "5", tests() to questions())
        // 3 per test: 20 questions need ceil(20 / 3) = 7 tests
        s.pick(R.id.configQuestions, "3")
        assertEquals("7" to "3", tests() to questions())
        s.click("Reset to defaults").idle(500)
        // After a reset the defaults come back from the server: 2 tests of 5 questions.
        Server.until { tests() == "2" }
        assertEquals("5", questions())
        // Picking 3 per test again derives 7 tests, and starting must save that derived count, not
        // the default 2.
        s.pick(R.id.configQuestions, "3").click("Start practice").idle(1000)
        Server.until { s.destination() == R.id.prodTest }
        assertEquals(7, saved("Acme-Cloud-101", "practice")["numTest"].asJsonObject["current"].asInt)
    }

    @Test
    fun theAllRowClearsEveryTopicAndTheServerRefusesAnEmptySelection() {
        val s = anna().open("English-B2").click("Exam").click("Continue").waitFor("All topics")
        // With every topic checked, tapping the All row clears them all.
        s.click("All topics")
        assertTrue(s.checkBoxes().none { it.isChecked })
        s.click("Save topics").idle(500)
        // The refusal comes back as a dialog, and the app stays on the topics screen.
        Server.until { dialogTexts().any { it.contains("Select at least one topic") } }
        assertEquals(R.id.prodConfigurationTopics, s.destination())
        // The refused save changed nothing: the server's exam topics are all still selected.
        assertTrue(saved("English-B2", "exam").getAsJsonArray("topics").all { it.asJsonObject["selected"].asBoolean })
    }

    @Test
    fun aConfigWithAStartedTestResumesThatTestInItsMode() {
        val s = home()
        // a started exam test on the server, begun through the app's data layer
        ProductViewModel(App.instance).apply {
            // A ProductViewModel made outside any activity, driven only through its data calls to
            // set up server state.
            currenProduct = App.instance.productCatalog.value!!.result!!.first { it.productId == "Acme-Cloud-101" }
            currenMode.value = TestMode.exam
            loadConfig()
            // The config has to load with success before a test can be started from it.
            Server.await(config) { it.success }
            // Starts this test id on the server, so the product's config now names a started exam
            // test.
            initTest("Acme-Cloud-101-e1")
            Server.await(initTest) { it.success }
        }
        val product = App.instance.productCatalog.value!!.result!!.first { it.productId == "Acme-Cloud-101" }
        s.activity.startActivity(Intent(s.activity, ProductActivity::class.java).putExtra("product", product))
        s.idle(1000)
        // the config names the started exam test: exam mode, the test list offers to go on with it
        Server.until { (s.activity as? ProductActivity)?.let { s.destination() } == R.id.prodTestsList && dialog() != null }
        assertTrue(dialogTexts().contains("Continue your last active test?"))
        s.clickInDialog("Continue")
        Server.until { s.destination() == R.id.prodTest }
        assertEquals(TestMode.exam, s.productViewModel().currenMode.value)
        s.waitFor("Question 1/5")
        // back on the mode screen, practice (no started test) is set up, not the exam test resumed
        s.view<View>(R.id.back).performClick()
        s.idle(1000).view<View>(R.id.back).performClick()
        s.idle(1000).waitFor("Take the test under real exam conditions.").click("Practice").click("Continue").idle(1000)
        // Practice has no started test, so Continue leads to its topics instead of resuming the
        // exam test.
        Server.until { s.destination() == R.id.prodConfigurationTopics }
    }

    @Test
    fun lockedTopicsAndSettingsShowTheTrialDialog() {
        // With no mode tapped, Continue sets up practice, the default mode.
        val s = home().open("Acme-Cloud-101").click("Continue").waitFor("All topics")
        // Tapping a topic locked for a trial product opens the full-version dialog instead of
        // toggling the topic.
        s.click("Networking")
        assertTrue(dialogTexts().contains("This option is available in the full version only."))
        s.clickInDialog("Continue the trial")
        // Choosing to continue the trial leaves the topic selection unchanged.
        assertTrue(s.checkBoxes().all { it.isChecked })
        s.click("Save topics").idle(500).waitFor("Start practice")
        // a setting the server marks unavailable (min -1)
        s.productViewModel().config.value!!.result!!.practice!!.numTest!!.min = -1
        s.view<ConfigItem>(R.id.configTests).getChildAt(0).performClick()
        s.idle()
        assertTrue(dialogTexts().contains("This option is available in the full version only."))
        // The full-version dialog appears instead of the AlertDialog list picker.
        assertFalse(dialog() is AlertDialog)
    }
}
