package com.sellador.mobile.app.ui

import android.preference.PreferenceManager
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Screen
import testing.Server

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Before
    fun server() {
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
}
