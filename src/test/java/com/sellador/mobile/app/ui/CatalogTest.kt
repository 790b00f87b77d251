/*
 * Walks the catalog from a launch: home groups and search, a group's categories, a category's
 * products, and opening a product. It also covers the update prompt, the purchase badge, the
 * not-available report dialog, the pending-answers dialog and the cq product link. Some tests add
 * a product without questions to the stub's catalog JSON, reached through private fields by
 * reflection, and the @After step removes it again. Helpers seed the offline store with an
 * answered practice test through the app's own API and DAO, and save dialog screenshots under
 * target.
 */
package com.sellador.mobile.app.ui

import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.easyquizzz.mobile.app.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ApiProvider
import com.sellador.mobile.app.data.AppDatabase
import com.sellador.mobile.app.data.MainViewModel
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.activity.CategoriesActivity
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testing.Screen
import testing.Dialogs.clickInDialog
import testing.Dialogs.dialog
import testing.Dialogs.dialogTexts
import testing.Server

/** Jobs 5-7: home groups, categories of a super-category, products of a group, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CatalogTest {

    /**
     * Before each test, the stub is touched and the intro flag is stored, so launch ends on home.
     */
    @Before
    fun returningUser() {
        Server.stub
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
    }

    @After
    fun dropAddedProducts() {
        // Removes every entry with the added id; this does nothing when a test added none. The
        // catalog array belongs to the stub, which later tests read again.
        catalog().removeAll { it.asJsonObject["productId"].asString == "Acme-Data-401" }
    }

    private fun home() = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")

    /**
     * Sets the search text and idles 800 ms so the list can update; apply returns the same Screen
     * so calls can be chained.
     */
    private fun Screen.type(text: String) = apply { view<EditText>(R.id.search_input).setText(text); idle(800) }

    /**
     * Goes home, then to the group, then to the category, and waits until product code 301 is
     * shown.
     */
    private fun productsOfAcmeData() = home().click("IT Certifications").waitFor("Acme Data").click("Acme Data").waitFor("301")

    @Test
    fun homeShowsTheGroupsAndSearchFiltersThem() {
        val screen = home().waitFor("Languages")
        // The query b2 must keep Languages and drop IT Certifications, and clearing the field
        // brings both back.
        screen.type("b2").screenshot("j6-home-search")
        assertTrue("Languages" in screen.texts())
        assertFalse("IT Certifications" in screen.texts())
        screen.type("")
        assertTrue(screen.texts().containsAll(listOf("IT Certifications", "Languages")))
        // Without a signed-in user, the badge circle stays hidden.
        assertFalse(screen.view<View>(R.id.counterCircle).isShown)
    }

    @Test
    fun aNewerBuildOnTheServerAsksForTheUpdate() {
        // Raises the server's androidVersionCode above the value restored in finally, so launch
        // must show the update dialog; finally resets it even if the check fails.
        Server.stub.setMobileConfig("androidVersionCode", JsonPrimitive("40053"))
        try {
            home()
            assertTrue(dialogTexts().containsAll(listOf("New version available", "Update")))
        } finally {
            Server.stub.setMobileConfig("androidVersionCode", JsonPrimitive("40052"))
        }
    }

    @Test
    fun theBadgeCountsTheActivePurchases() {
        val vm = MainViewModel(App.instance)
        vm.login("anna@example.com", "anna-pass-1")
        assertTrue(Server.await(vm.loginData).success)
        vm.userData()
        // The user info is loaded through a view model and put into App.instance before launch, so
        // home counts the purchases without a login through the UI.
        App.instance.userInfo.value = Server.await(vm.userData) { it.success }.data
        val screen = home()
        assertTrue(screen.view<View>(R.id.counterCircle).isShown)
        assertEquals("2", screen.view<TextView>(R.id.counterLabel).text.toString())
    }

    @Test
    fun aGroupOpensItsCategoriesAndACategoryItsProducts() {
        val screen = home().click("IT Certifications").waitFor("Acme Cloud")
        screen.screenshot("j6-categories")
        assertEquals(CategoriesActivity::class.java, screen.activity.javaClass)
        // Exact texts in order: the title, then each category followed by its test count.
        assertEquals(listOf("IT Certifications", "Acme Cloud", "2 tests", "Acme Data", "2 tests"), screen.texts())
        // The query analytics hides the category whose products do not match it.
        screen.type("analytics")
        assertFalse("Acme Cloud" in screen.texts())
        screen.click("Acme Data").waitFor("302 Data analytics").screenshot("j6-products")
        assertEquals(ProductsActivity::class.java, screen.activity.javaClass)
    }

    @Test
    fun searchInProductsAndATapOpensTheProduct() {
        val screen = productsOfAcmeData().type("analytics")
        assertFalse(screen.texts().any { it.startsWith("301") })
        screen.click("302 Data analytics").idle(2000).waitFor("Acme Data 302").screenshot("j6-product")
        assertEquals(ProductActivity::class.java, screen.activity.javaClass)
    }

    @Test
    fun aProductWithoutQuestionsTakesANotAvailableReport() {
        // The added product reports number_questions 0, so tapping it opens the not-available
        // dialog instead of the product.
        addProductWithoutQuestions()
        val screen = productsOfAcmeData().click("401 Data engineering")
        assertTrue(dialogTexts().contains("Product not available"))
        dialog().findViewById<EditText>(R.id.input).setText("carl@example.com")
        screenshotDialog("j6-not-available")
        clickInDialog("Notify me"); screen.idle()
        // The report is sent in the background, so the test polls until the stub has one for this
        // address, then checks the last report's email and product id.
        Server.until { Server.stub.notAvailableReports().any { it["email"].asString == "carl@example.com" } }
        val report = Server.stub.notAvailableReports().last()
        assertEquals("carl@example.com", report["email"].asString)
        assertEquals("Acme-Data-401", report["productId"].asString)
    }

    @Test
    fun aDialogShownWhenTheScreenIsRecreatedClosesWithoutACrash() {
        addProductWithoutQuestions()
        // The products activity is rebuilt from the intent of the one reached by navigation, so
        // its ActivityController can recreate it.
        val products = Robolectric.buildActivity(ProductsActivity::class.java, productsOfAcmeData().activity.intent).setup()
        Screen(products.get()).click("401 Data engineering")
        assertTrue(dialogTexts().contains("Product not available"))
        products.recreate() // a rotation
        Screen(products.get()).idle().waitFor("401 Data engineering")
        // After recreation, no fragment tagged myDialog is left, and the list is shown again.
        assertNull(products.get().supportFragmentManager.findFragmentByTag("myDialog"))
    }

    /** A product of the country's cq super-category links to its page, with one hyphen for each run of blanks and hyphens. */
    @Test
    fun aCqProductLinksToItsPage() {
        home()
        // vendorCode "Acme - Ops" gives acme-ops, because the blank-hyphen-blank run becomes one
        // hyphen, and productCode "OPS  501" with two blanks gives ops-501. The whole link is
        // lowercased, including the wwwCQ base.
        val product = Product(productId = "Acme-Ops-501", country = "us", superCategory = "Vocational", vendorCode = "Acme - Ops", productCode = "OPS  501")
        val www = App.instance.getString(R.string.wwwCQ)
        assertEquals(true to "${www}acme-ops-exam/ops-501-dumps.html".lowercase(), product.isCQinEQProduct())
    }

    @Test
    fun aBlankOrMalformedEMailSendsNoReport() {
        addProductWithoutQuestions()
        val reports = Server.stub.notAvailableReports().size
        val screen = productsOfAcmeData().click("401 Data engineering")
        clickInDialog("Notify me"); screen.idle()
        // An empty address sends nothing and shows no required-fields message, so the dialog is
        // opened again for the second try.
        assertFalse(dialogTexts().contains("Please fill in all required fields"))
        screen.click("401 Data engineering")
        dialog().findViewById<EditText>(R.id.input).setText("carl@")
        clickInDialog("Notify me"); screen.idle()
        // "carl@" is rejected with the required-fields message, and after OK the dialog still
        // holds the typed text.
        assertTrue(dialogTexts().contains("Please fill in all required fields"))
        clickInDialog("OK"); screen.idle(1000)
        assertEquals("carl@", dialog().findViewById<EditText>(R.id.input).text.toString())
        // Neither try adds a report on the stub.
        assertEquals(reports, Server.stub.notAvailableReports().size)
    }

    @Test
    fun unsyncedAnswersAreSentBeforeTheProductOpens() {
        val screen = productsOfAcmeData()
        // Seeding happens after the products list is open, so tapping the product finds the
        // pending test and asks first.
        val (user, run) = answeredOffline("Acme-Data-302")
        screen.click("302 Data analytics")
        screenshotDialog("j6-unsaved")
        assertTrue(dialogTexts().containsAll(listOf("Discard them", "Send them now")))
        clickInDialog("Send them now"); screen.idle(2000).waitFor("Acme Data 302")
        assertEquals(ProductActivity::class.java, screen.activity.javaClass)
        // Sending stores the advanced index on the stub and empties the list of tests waiting for
        // upload.
        assertEquals(run.index, Server.stub.savedTest(user, run.test!!.testId!!)["index"].asInt)
        assertTrue(Server.io { dao().getUploadFailTests(ApiProvider.INSTANCE.tenant, "Acme-Data-302") }.isEmpty())
    }

    @Test
    fun discardedAnswersStayOffTheServer() {
        val screen = productsOfAcmeData()
        val (user, run) = answeredOffline("Acme-Data-302")
        screen.click("302 Data analytics")
        clickInDialog("Discard them"); screen.idle(2000).waitFor("Acme Data 302")
        assertEquals(ProductActivity::class.java, screen.activity.javaClass)
        // Discarding leaves the stub one index behind the local copy, and the pending list is
        // still emptied.
        assertEquals(run.index!! - 1, Server.stub.savedTest(user, run.test!!.testId!!)["index"].asInt)
        assertTrue(Server.io { dao().getUploadFailTests(ApiProvider.INSTANCE.tenant, "Acme-Data-302") }.isEmpty())
    }

    @Test
    fun theCategoriesBarIconLeadsBackHome() {
        val screen = home().click("IT Certifications").waitFor("Acme Cloud")
        // The categories bar's back icon returns to MainActivity.
        screen.view<View>(R.id.back).performClick()
        screen.idle(1000).waitFor("Languages")
        assertEquals(MainActivity::class.java, screen.activity.javaClass)
    }

    // ---- stored state: a practice test of the product answered offline (the app's own store and API)

    private fun dao() = AppDatabase.getInstance(App.instance).getOfflineProductDao()

    /**
     * Fetches the product's config and first practice test through the app's Retrofit services,
     * stores them offline, then advances the test one index and saves it again so it waits for
     * upload. Returns the user id and the advanced test.
     */
    private fun answeredOffline(productId: String): Pair<String, RunningTestClientView> = Server.io {
        val api = ApiProvider.INSTANCE
        val user = App.instance.userId
        val config = api.providerProduct.config(api.tenant, productId, user).blockingGet().result
        val run = api.providerProduct.tests(api.tenant, productId, user, "practice").blockingGet().result!!.tests!!.first()
        dao().upsertTest(TestConfigData(config), api.tenant, productId, TestMode.practice, listOf(run))
        run.index = run.index!! + 1
        dao().updateTest(api.tenant, run, 1)
        user to run
    }

    // ---- the stand-in's catalog and the shown dialog

    /** A product the server lists before it has questions (Acme Data 401). */
    private fun addProductWithoutQuestions() = catalog().add(catalog()[3].deepCopy().asJsonObject.apply {
        // The copy of the entry at index 3 gets a new id, code and description, and
        // number_questions 0; the helper returns add's Boolean.
        addProperty("productId", "Acme-Data-401"); addProperty("productCode", "401")
        addProperty("description", "Data engineering."); addProperty("number_questions", 0)
    })

    private fun catalog(): JsonArray {
        // The stub's private field b holds a backend, and the backend's private field catalog
        // holds the JSON. The returned array is that live member, so adding or removing entries
        // changes what the stub serves.
        val backend = StubServer::class.java.getDeclaredField("b").apply { isAccessible = true }.get(Server.stub)
        val catalog = backend.javaClass.getDeclaredField("catalog").apply { isAccessible = true }.get(backend)
        return (catalog as JsonObject).getAsJsonArray("products")
    }


    private fun screenshotDialog(name: String) {
        val root = dialog()
        // Draws the dialog's root at its current size into a bitmap and writes a PNG to
        // target/<name>.png, so the dialog must already be laid out.
        val bmp = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bmp))
        java.io.File("target/$name.png").outputStream().use { bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }
}
