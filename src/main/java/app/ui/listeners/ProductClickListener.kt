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

/**
 * The meaning of payload, owner and extra depends on action, and each branch casts them to the
 * types it expects.
 */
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
                val __h = dialog
                val data = payload as GenericData
                val __self = owner as ProductsActivity
                val product = extra as Product
                (__h.element as DialogFragment?)?.dismiss()

             // A null or blank message only dismisses the dialog, so nothing is sent.
             if (data.message?.isBlank() == false) {
                 val email = data.message
                 // Only a well-formed e-mail address is sent; otherwise the user is asked again
                 if (email != null && !email.isBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                     __self.progressDialog?.show()
                     __self.productViewModel.productNotAvailable(
                         ProductNotAvailable(data.message.toString(), product.productId)
                     )
                 } else {
                     // The holder exists before the dialog so SubmitClickListener can capture it.
                     // The dialog is stored only after show, and it is read when Ok is clicked.
                     val dialog2 = Ref.ObjectRef<DialogFragment?>()
                     val fragment = CustomDialog(__self).apply {
                         setTitle(__self.langHelper.getStr(R.string.Fields_Required))
                         // Ok goes back to the no-products dialog, which is prefilled with the
                         // rejected text.
                         showButtons(__self.langHelper.getStr(R.string.Ok), SubmitClickListener(dialog2, __self, product, data, 0))
                     }.createDialogFragment(true)
                     fragment.show(__self.supportFragmentManager)
                     dialog2.element = fragment
                 }

             }
            }
            else -> {
                val __h = dialog
                val boolean = payload as Ref.BooleanRef
                val __self = owner as BaseProductFragment
                val viewModel = extra as ProductViewModel
                (__h.element as DialogFragment?)?.dismiss()
                // Only when the flag is set is the hosting activity finished and ProductActivity
                // opened with the current product under the "product" key.
                if(boolean.element) {
                    __self.activity?.finish()
                    __self.requireActivity().let {
                        __self.startActivity(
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
