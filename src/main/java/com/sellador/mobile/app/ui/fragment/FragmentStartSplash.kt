/*
 * Shows a splash screen for 2.5 seconds, then routes the user onward. onCreateView only checks
 * that the layout has its three required children and returns the root without keeping a binding.
 * initData starts a coroutine that waits and reads the "intro" flag from default shared
 * preferences. It then either replaces the task with MainActivity or navigates within the
 * navigation graph.
 */
package com.sellador.mobile.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.activity.MainActivity
import com.easyquizzz.mobile.app.R
import app.util.setNewDocumentFlag
import app.util.setSingleTopFlag
import app.ui.listeners2.BaseProductFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FragmentStartSplash : BaseProductFragment() {

    val splashDelayMillis = 2500L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_start_splash, container, false)
        // Each required child is checked in turn; the last id tried names the missing view
        var missingId = R.id.app_name
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.app_name) != null) {
            missingId = R.id.hero_image
            if (ViewBindings.findChildViewById<View>(view, R.id.hero_image) != null) {
                missingId = R.id.logo
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.logo) != null) {
                    return view as ConstraintLayout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // lifecycleScope belongs to the fragment, so the wait and the routing are cancelled if the
        // fragment is destroyed before the delay ends.
        lifecycleScope.launch {
            delay(splashDelayMillis)
            // Treated as false when there is no baseActivity or the preference was never written.
            val introSeen = baseActivity?.let {
                val sp = PreferenceManager.getDefaultSharedPreferences(it)
                sp.getBoolean("intro", false)
            } ?: false
            if (introSeen) {
                // Skipped when the fragment has no activity or the activity is already finishing,
                // so a closing screen does not launch MainActivity.
                activity?.takeIf { !it.isFinishing }?.apply {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.setSingleTopFlag()
                    intent.setNewDocumentFlag()
                    startActivity(intent)
                    overridePendingTransition(0, R.anim.splashfadeout)
                    // Runs after startActivity, so MainActivity is already launched when the
                    // splash activity and those below it with its affinity close.
                    finishAffinity()
                }
            } else {
                // The integer resource v picks which of two navigation actions runs;
                // findNavController throws if this fragment is not hosted in a NavHost.
                if (App.getInstance().resources.getInteger(R.integer.v) < 3) {
                    findNavController().navigate(R.id.action_fragmentStartSplash_to_fragmentStartType)
                } else {
                    findNavController().navigate(R.id.action_fragmentStartSplash_to_fragmentStartStart)
                }
            }
        }
    }

    override fun initView() {

    }

}
