/*
 * Robolectric tests of where SplashActivity sends a user. Without the "intro" preference it stays
 * on the splash screen and shows the country choice; with it, Screen follows the app to
 * MainActivity and the home catalog. The third test holds the stub server's answers while entering
 * as a guest, so home first shows without the catalog, and then checks that no dialog is still
 * showing once the catalog arrives.
 */
package com.sellador.mobile.app.ui

import android.preference.PreferenceManager
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.Screen
import testing.Server

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Before
    fun server() {
        // Reading the property starts the stub server before the activity makes any calls.
        Server.stub
    }

    @Test
    fun newUserGoesToTheCountryChoice() {
        val screen = Screen.launch(SplashActivity::class.java).idle(3000)
        assertEquals(SplashActivity::class.java, screen.activity.javaClass)
        screen.waitFor("United States")
    }

    @Test
    fun returningUserGoesHome() {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
        val screen = Screen.launch(SplashActivity::class.java).idle(3000)
        assertEquals(MainActivity::class.java, screen.activity.javaClass)
        screen.waitFor("IT Certifications")
    }

    @Test
    fun newUsersFirstHomeShowsNoErrorWhileTheCatalogLoads() {
        val screen = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("United States")
        screen.click("Continue").waitFor("Continue as guest")
        // the stand-in holds the catalog: home gets the empty placeholder first, the answer after
        Server.held { screen.click("Continue as guest").idle(1000) }
        screen.waitFor("IT Certifications")
        assertEquals(MainActivity::class.java, screen.activity.javaClass)
        // ShadowDialog keeps every dialog that was shown, and none of them may still be showing.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }
}
