package com.sellador.mobile.app.ui

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.listeners2.FacebookProfileCallback
import app.ui.listeners2.LoginFragment
import com.easyquizzz.mobile.app.R
import com.facebook.AccessToken
import com.facebook.login.LoginResult
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.IapItem
import com.sellador.mobile.app.data.IapPlan
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.data.IapType
import com.sellador.mobile.app.data.PurchaseType
import com.sellador.mobile.app.data.ResultPriceByCountry
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.ui.activity.IapActivity
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import java.io.File
import testing.Screen
import testing.Server

/** First run (country, guest or login), e-mail login, registration and social login, through the real screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OnboardingLoginTest {

    @Before
    fun server() {
        Server.stub
    }

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(App.instance)

    /** From the app's start through the country choice to the guest-or-login screen. */
    private fun toStartType(): Screen =
        Screen.launch(SplashActivity::class.java).idle(3000).waitFor("United States").click("Continue").waitFor("Continue as guest")

    private fun Screen.type(id: Int, text: String) = apply { view<EditText>(id).setText(text) }

    /** The screen's login fragment (the nav host's current page). */
    private fun Screen.loginFragment() = (activity as FragmentActivity).supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<LoginFragment>().first()

    /** The texts of the dialog on top, and its picture in target/[shot].png. */
    private fun dialogTexts(shot: String): List<String> {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target/$shot.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(root).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }
    }

    @Test
    fun newUserChoosesCountryLogsInAndLandsHome() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("United States")
        assertEquals(listOf("Welcome", "Choose your country", "United States", "Continue"), s.texts())
        s.screenshot("j5-country")
        s.click("Continue").waitFor("Continue as guest").screenshot("j5-start-type")
        s.click("Log in").waitFor("Forgot your password?").screenshot("j5-login")
        s.type(R.id.email, "anna@example.com").type(R.id.psw, "anna-pass-1").click("Log in").idle(1000)
        assertEquals(MainActivity::class.java, s.activity.javaClass)
        s.waitFor("IT Certifications").screenshot("j5-home-anna")
        assertEquals("anna@example.com", App.instance.userInfo.value?.email)
        assertEquals("us", prefs.getString("country", null))
    }

    @Test
    fun guestPicksItalyAndGoesHome() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("United States")
        val dropdown = s.view<AutoCompleteTextView>(R.id.dropdown)
        dropdown.showDropDown()
        s.idle()
        // a tap on the second entry of the open list
        val list = (AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }
            .get(dropdown) as ListPopupWindow).listView!!
        list.performItemClick(list.getChildAt(1), 1, 1)
        s.idle().waitFor("Benvenuto")
        assertEquals(listOf("Benvenuto", "Scegli il tuo paese", "Italia", "Continua"), s.texts())
        s.screenshot("j5-country-it")
        // the next screen's texts follow Italian too, so its guest button is found by its id
        s.click("Continua")
        Server.until { s.activity.findViewById<View>(R.id.goAnon)?.isShown == true }
        s.view<View>(R.id.goAnon).performClick()
        s.idle(1000)
        assertEquals(MainActivity::class.java, s.activity.javaClass)
        s.waitFor("IT Certifications").screenshot("j5-home-guest")
        assertTrue(prefs.getBoolean("intro", false))
        assertEquals("it", App.instance.selectedCountry.value)
    }

    @Test
    fun loginFormShowsItsErrorsAndThePasswordLink() {
        val s = toStartType().click("Log in").waitFor("Forgot your password?")
        val logins = Server.stub.requests().count { it.endsWith("oauth/token") }
        // empty fields: the app's own message on each field, nothing sent
        s.click("Log in")
        assertEquals("Please fill in all required fields", s.view<EditText>(R.id.email).error)
        assertEquals("Please fill in all required fields", s.view<EditText>(R.id.psw).error)
        assertEquals(logins, Server.stub.requests().count { it.endsWith("oauth/token") })
        // wrong password: the server's message in the error banner, still on the login screen
        s.type(R.id.email, "anna@example.com").type(R.id.psw, "wrong").click("Log in").waitFor("Bad credentials")
        s.screenshot("j5-wrong-password")
        assertEquals(SplashActivity::class.java, s.activity.javaClass)
        // the password-lost link opens the browser on the site's page
        s.view<View>(R.id.pswLost).performClick()
        val browser = shadowOf(s.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(App.instance.getString(R.string.psw_lost_url).replace("{0}", "en"), browser.dataString)
        // back goes to the guest-or-login choice
        s.view<View>(R.id.back).performClick()
        s.idle().waitFor("Continue as guest")
    }

    @Test
    fun registrationStoresTheTokenAndShowsTheWelcome() {
        // as the product screen opens the purchase of a free product for a guest (BaseIapActivity.startIapActivity)
        val product = Product(productId = "Acme-Cloud-101", nameV2 = "Acme Cloud 101", price = "0")
        val free = IapItem(plan = IapPlan.EXPIRE.v, purchaseType = PurchaseType.PRODUCT.v, strategy = IapStrategy.FREE.v, type = IapType.PRODUCT.v)
        val intent = Intent(App.instance, IapActivity::class.java).putExtra("currenProduct", product)
            .putExtra("strategy", IapStrategy.FREE).putExtra("price", ResultPriceByCountry(result = arrayListOf(free)))
        val s = Screen(Robolectric.buildActivity(IapActivity::class.java, intent).setup().get()).idle(1000)
        s.waitFor("Get it free").click("Get it free").waitFor("Register").click("Register").waitFor("Create an account")
        s.screenshot("j5-register")
        s.type(R.id.email, "newcomer@example.com").type(R.id.psw, "new-pass-1").type(R.id.psw2, "new-pass-1")
        s.view<View>(R.id.doReg).performClick()
        s.idle(1000)
        assertEquals(listOf("Registration complete", "Your account is ready. You can now get your free access.", "Get free access"),
            dialogTexts("j5-registered"))
        // the token signup returned is kept, so the user's data that follows came with the bearer
        assertNotNull(App.instance.tokenStore.token?.accessToken)
        assertEquals("newcomer@example.com", App.instance.userInfo.value?.email)
        assertNotNull(Server.stub.user("newcomer@example.com"))
    }

    @Test
    fun socialSignInAnswersShowAndAProviderResultLogsIn() {
        val s = toStartType().click("Log in").waitFor("Forgot your password?")
        val fragment = s.loginFragment()
        // Google: no Play services here; the app shows Google's own dialog and starts no sign-in
        s.view<View>(R.id.doGoogle).performClick()
        s.idle()
        assertTrue(dialogTexts("j5-google").first().contains("Google Play services"))
        ShadowDialog.getLatestDialog().dismiss()
        // a Google sign-in that answers cancelled: the app's failure banner
        fragment.onActivityResult(fragment.requestCode, Activity.RESULT_CANCELED, Intent())
        s.idle().waitFor("signInResult:failed").screenshot("j5-google-failed")
        // Facebook: the SDK's login screen opens and answers; its answer goes back to the login screen
        val login = s.activity
        s.view<View>(R.id.doFb).performClick()
        val asked = shadowOf(login).nextStartedActivityForResult
        s.idle()
        val fb = shadowOf(s.activity)
        assertEquals(Activity.RESULT_CANCELED, fb.resultCode)
        shadowOf(login).receiveResult(asked.intent, fb.resultCode, fb.resultIntent)
        s.activity = login
        s.idle().waitFor("Forgot your password?")
        assertTrue(Server.stub.requests().none { it.endsWith("thirdPartyLogin") })
        // a Facebook result handed on: the Graph "me" answer goes to the app's social login
        val token = AccessToken("fb-token", "1234567890123456", "fb-1", null, null, null, null, null, null, null)
        FacebookProfileCallback(fragment, LoginResult(token, null, emptySet(), emptySet()))
            .onCompleted(JSONObject().put("id", "fb-1").put("email", "fb.user@example.com").put("name", "Fb User"), null)
        s.idle(1000)
        assertEquals(MainActivity::class.java, s.activity.javaClass)
        s.waitFor("IT Certifications")
        assertEquals("fb.user@example.com", App.instance.userInfo.value?.email)
        assertEquals("Fb User", Server.stub.user("fb.user@example.com")?.get("userName")?.asString)
    }
}
