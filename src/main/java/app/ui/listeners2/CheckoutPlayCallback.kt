/*
 * Handles a store checkout result: a null result is ignored. Otherwise the observed checkout value
 * is reset, the keyboard hidden and the progress dialog closed. On success the purchase is
 * consumed and then applied; on failure the error is shown.
 */
package app.ui.listeners2

import androidx.lifecycle.lifecycleScope
import app.billing.BillingHelper
import com.sellador.mobile.app.data.CheckoutData
import com.sellador.mobile.app.ui.fragment.IAPList
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import timber.log.Timber

class CheckoutPlayCallback(private val iapList: IAPList?) : Lambda<Unit>(1), (CheckoutData?) -> Unit {

    override fun invoke(p1: CheckoutData?) {

        p1?.let { checkout ->

            iapList!!.viewModel.checkout.value = null

            iapList.hideKeyboard()

            if (checkout.success) {

                iapList.baseActivity?.progressDialog?.dismiss()
                // The billing instance is fetched before the coroutine starts and handed to it, so
                // the consume step does not look it up itself.
                val billing = BillingHelper.getInstance()
                Timber.d("KAI consume orderId ${checkout.purchase?.orderId}")

                // Launching in lifecycleScope cancels the consume-and-apply step if the fragment's
                // lifecycle ends first.
                iapList.lifecycleScope.launch {
                    ConsumePurchaseCoroutine(
                            billing,
                            checkout,
                            iapList
                    ).run()
                }

            } else {

                iapList.baseActivity?.progressDialog?.dismiss()
                iapList.baseActivity?.showError(checkout, true)
            }
        }
    }
}
