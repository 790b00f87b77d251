/*
 * Hosts the app's main navigation graph. onCreate applies the stored country again, sorts the
 * screen width into a layout width bucket on the shared App instance, and picks up the
 * NavController. onResume applies the country again and reads a one-shot "goToOnStart" preference.
 * It merges owned end dates into the product catalog and can jump to the profile screen. The
 * navController field is set only when the nav host fragment is found, and both
 * onSupportNavigateUp and onResume use it.
 */
package com.sellador.mobile.app.ui.activity

import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.MainViewModel
import com.easyquizzz.mobile.app.R
import app.ui.listeners.BaseIapActivity

class MainActivity: BaseIapActivity() {

    lateinit var navController: NavController

    private val viewModel2: MainViewModel by viewModels()

    override fun onSupportNavigateUp(): Boolean {
        // The nav graph handles up first; the default handling runs only when it has nothing to
        // pop.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passes the current countryData value back to setCountry so country-dependent settings
        // are applied again for this screen.
        App.AppContextHolder.get().setCountry(App.AppContextHolder.get().countryData.value)

        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
            ?: throw NullPointerException("rootView")
        setContentView(rootView as CoordinatorLayout)

        // Bounds that appear in two ranges go to the first branch that matches: 340 gives 340, 341
        // and 640 give 640, 700 gives 768, and 800 gives 1024.
        val displayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)

        // Pick the layout width bucket matching the screen width
        App.AppContextHolder.get().layoutWidth =
            when (displayMetrics.widthPixels) {
                in Int.MIN_VALUE..340 -> 340
                in 340..640 -> 640
                in 640..768 -> 768
                else -> 1024
            }

        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?)?.let {
            // Left uninitialised when the nav host fragment is missing, so later navigation would
            // then throw.
            navController = it.navController


        }

    }

    override fun onResume() {

        super.onResume()

        App.AppContextHolder.get().setCountry(App.AppContextHolder.get().countryData.value)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The key is removed once read, so the redirect happens on one resume only.
        val goTo = prefs.getString("goToOnStart", null)
        if (goTo !== null) {
            // Skipped when the catalog LiveData has no value yet.
            viewModel2.productCatalog.value?.mergeOwned(App.AppContextHolder.get().userInfo.value?.endDates)
            prefs.edit().remove("goToOnStart").apply()

            // Only "profile" navigates; any other value is still consumed.
            if (goTo == "profile") {
                navController.navigate(R.id.action_fragmentHome_to_fragmentMy)
            }
        }
    }

}
