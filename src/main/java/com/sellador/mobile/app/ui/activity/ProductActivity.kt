/*
 * Shows one product passed as the Parcelable "product" extra. Its country is applied before the
 * layout is inflated. The layout holds a data area and a loading overlay. The overlay's visibility
 * follows the ViewModel's loadingTests flag, which is set false as soon as the tests LiveData
 * emits. A sticky EventBus subscriber shows or hides a loading message from network status events.
 * Destination changes in the nested nav graph go to ProductNavigationListener.
 */
package com.sellador.mobile.app.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.ProductBinding
import app.ui.binding.StateLoadingBinding
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.NetStatusMessage
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.models.Product
import com.easyquizzz.mobile.app.R
import app.ui.listeners.BaseIapActivity
import app.ui.listeners.ProductNavigationListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductActivity: BaseIapActivity() {

    private val productViewModel: ProductViewModel by viewModels()

    lateinit var navController: NavController
    lateinit var binding: ProductBinding

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * Sticky, so the most recent status is delivered on registration as well as new ones; the
     * message is visible only when online is true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNetStatusMessage(event: NetStatusMessage) {
        binding.stateLoading.loadingMessage.visibility = if (event.online) View.VISIBLE else View.GONE
    }

    /**
     * A null or false flag hides the overlay. While it is shown, any progressDialog from the base
     * activity is dismissed so the two indicators do not stack.
     */
    fun updateLoadingState() {
        if (productViewModel.loadingTests.value == true) {
            binding.stateLoading.root.visibility = View.VISIBLE
            progressDialog?.dismiss()
        } else {
            binding.stateLoading.root.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Throws if the extra is missing. The product must be in the ViewModel before the country
        // is set and before the nav host's fragments read it.
        productViewModel.currenProduct = intent?.extras?.getParcelable<Product>("product")!!

        App.AppContextHolder.get().setCountry(productViewModel.currenProduct.country)

        val root = layoutInflater.inflate(R.layout.activity_product, null, false)
        val stateData = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.stateData)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.stateData))
        val stateLoading = ViewBindings.findChildViewById<View>(root, R.id.stateLoading)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.stateLoading))
        // The included loading view is wrapped with StateLoadingBinding so its loadingMessage
        // child can be reached.
        binding = ProductBinding(root as ConstraintLayout, stateData, StateLoadingBinding.bind(stateLoading))

        setContentView(root)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
            ?: return
        navController = navHostFragment.navController


        navController.addOnDestinationChangedListener(ProductNavigationListener(this))

        productViewModel.tests.observe(this) {
           // Any emission of tests, even an empty one, ends the loading state.
           productViewModel.loadingTests.value = false
        }
        productViewModel.loadingTests.observe(this) {
            updateLoadingState()
        }

        // Applies the current flag right away instead of waiting for the first observer callback.
        updateLoadingState()
    }


}
