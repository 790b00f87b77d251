/*
 * Handles one checkout result: a null result is ignored. Otherwise the observed value is reset,
 * the keyboard hidden and the progress dialog closed, then the item is applied or the error shown.
 */
package app.ui.listeners2

import com.sellador.mobile.app.data.CheckoutData
import com.sellador.mobile.app.ui.fragment.IAPList
import kotlin.jvm.internal.Lambda

class CheckoutBraintreeCallback(private val iapList: IAPList?) : Lambda<Unit>(1), (CheckoutData?) -> Unit {

    override fun invoke(p1: CheckoutData?) {

        // iapList must be non-null whenever a non-null result arrives.
        p1?.let { checkout ->

            iapList!!.viewModel.checkoutBraintree.value = null

            iapList.hideKeyboard()

            if (checkout.success) {

                iapList.baseActivity?.progressDialog?.dismiss()

                iapList.applyPurchase(checkout.iapItemDetail)

            } else {

                iapList.baseActivity?.progressDialog?.dismiss()
                iapList.baseActivity?.showError(checkout, true)
            }
        }
    }
}
