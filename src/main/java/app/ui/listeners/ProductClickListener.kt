/*
 * Handles the buttons of two dialogs chosen by action, first dismissing the dialog held in the
 * Ref. Action 0 treats the GenericData message as an e-mail address: a valid one is sent as a
 * not-available report for the product, and an invalid one opens a retry dialog whose OK button is
 * a SubmitClickListener with action 0, which reopens the no-products dialog with the typed text.
 * Any other action can finish the current activity and open ProductActivity with the view model's
 * current product.
 */
package app.ui.listeners

import android.content.Intent
import android.util.Patterns
import android.view.View
import androidx.fragment.app.DialogFragment
import app.dialog.CustomDialog
import app.ui.listeners2.BaseProductFragment
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.ProductNotAvailable
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref

class ProductClickListener(
    val dialog: Ref.ObjectRef<*>,
    val payload: Any?,
    val owner: Any?,
    val extra: Any?,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                val data = payload as GenericData
                val self = owner as ProductsActivity
                val product = extra as Product
                (dialog.element as DialogFragment?)?.dismiss()

             // A null or blank message does nothing beyond the dismissal, because isBlank() ==
             // false is true only for a non-null, non-blank string.
             if (data.message?.isBlank() == false) {
                 val email = data.message
                 // Only a well-formed e-mail address is sent; otherwise the user is asked again
                 if (email != null && !email.isBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                     self.progressDialog?.show()
                     // The report pairs the message text with the product's id.
                     self.productViewModel.productNotAvailable(
                         ProductNotAvailable(data.message.toString(), product.productId)
                     )
                 } else {
                     // The holder starts empty and is passed to the retry listener, which reads
                     // its element only when OK is clicked.
                     val retryHolder = Ref.ObjectRef<DialogFragment?>()
                     val fragment = CustomDialog(self).apply {
                         setTitle(self.langHelper.getStr(R.string.Fields_Required))
                         showButtons(self.langHelper.getStr(R.string.Ok), SubmitClickListener(retryHolder, self, product, data, 0))
                     }.createDialogFragment(true)
                     fragment.show(self.supportFragmentManager)
                     // This assignment must follow show(); until then the holder is empty and a
                     // click would dismiss nothing.
                     retryHolder.element = fragment
                 }

             }
            }
            else -> {
                val backToProduct = payload as Ref.BooleanRef
                val self = owner as BaseProductFragment
                val viewModel = extra as ProductViewModel
                (dialog.element as DialogFragment?)?.dismiss()
                // When the flag is false, the click only closes the dialog.
                if(backToProduct.element) {
                    // The host activity is finished before ProductActivity is started, and the
                    // "product" extra carries viewModel.currenProduct.
                    self.activity?.finish()
                    self.requireActivity().let {
                        self.startActivity(
                            Intent(
                                it,
                                ProductActivity::class.java
                            )
                                .putExtra(
                                    "product",
                                    viewModel.currenProduct
                                )
                        )
                    }
                }
            }
        }
    }
}
