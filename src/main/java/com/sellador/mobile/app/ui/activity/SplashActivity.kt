package com.sellador.mobile.app.ui.activity

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.sellador.mobile.app.App
import app.ui.listeners.BaseIapActivity
import com.easyquizzz.mobile.app.R
import com.easyquizzz.mobile.app.databinding.ActivitySplashBinding

class SplashActivity : BaseIapActivity() {
    private lateinit var navController: NavController

    /**
     * The navigation controller is asked first; the base result counts only when navigateUp() returns
     * false.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the texts for the screens after the splash: the server's strings and the countries' languages
        App.instance.loadLanguages()
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // navController is assigned only when the layout holds a NavHostFragment, and onSupportNavigateUp() relies
        // on it.
        val hostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment? ?: return
        navController = hostFragment.navController
    }
}
