/*
 * Shows the product configuration screen and starts loading the configuration from the shared
 * ProductViewModel when none is held yet. initView subscribes handlers to the config and tests
 * live data, and initData starts the load only when config has no value.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.data.ProductViewModel
import app.ui.listeners.ResponseObserver
import app.ui.listeners2.BaseProductFragment
import app.ui.callbacks.CallbackDispatcher

class ProdConfiguration : BaseProductFragment() {

    /**
     * Shared with the activity, so a config already loaded by another screen of the same activity
     * is reused and not fetched again.
     */
    val productViewModel: ProductViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_prod_config, container, false)
                ?: throw NullPointerException("rootView")
        // The cast requires the layout's root to be a ConstraintLayout.
        return view as ConstraintLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        // The fragment itself is the lifecycle owner, so these observers stay registered until the
        // fragment is destroyed, not just its view.
        productViewModel.config.observe(this, ResponseObserver(ResponseObserver.PRODUCT_CONFIG_RESPONSE, this))
        productViewModel.tests.observe(this, CallbackDispatcher(4, this))
    }

    override fun initData(state: Bundle?) {
        // Load the configuration only once, showing progress meanwhile
        if (productViewModel.config.value == null) {
            // If baseActivity or its progressDialog is null, the load still starts without a
            // progress dialog.
            baseActivity?.progressDialog?.show()
            productViewModel.loadConfig()
        }
    }
}
