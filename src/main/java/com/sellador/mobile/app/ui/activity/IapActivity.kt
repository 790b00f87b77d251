/*
 * Hosts the iap_navigation graph. It inflates activity_iap, finds the NavHostFragment, and sets
 * the graph with the launching intent's extras as the start arguments.
 */
package com.sellador.mobile.app.ui.activity

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.ui.listeners.BaseIapActivity
import app.ui.listeners.IapNavigationListener
import com.easyquizzz.mobile.app.R

class IapActivity : BaseIapActivity() {

    private lateinit var navController: NavController

    /**
     * The nav controller tries to pop back first, and the default up handling runs when it cannot.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_iap, null, false)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.stateData)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.stateData))
        val layout = view as ConstraintLayout
        setContentView(layout)

        // If the nav host fragment is missing, onCreate stops here and navController stays
        // uninitialized.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
                ?: return
        navController = navHostFragment.navController

        // The listener is registered before setGraph so that IapNavigationListener also sees the
        // start destination.
        navController.addOnDestinationChangedListener(IapNavigationListener(this))

        // Inflate our graph
        val navInflater: NavInflater = navController.navInflater
        val graph: NavGraph = navInflater.inflate(R.navigation.iap_navigation)

        // Finally set the graph for our NavHostFragment
        val extras = intent.extras
        navController.setGraph(graph, extras)
    }
}
