/*
 * Reacts to a button in a custom dialog. Each branch first dismisses the dialog held in the shared
 * reference, then casts data and target to the pair that branch expects. The caller fills the
 * reference after showing the dialog, so dismissal works only once it is set. The secondary
 * constructor fixes meta to 2.
 */
package app.ui.listeners2

import android.preference.PreferenceManager
import android.util.Patterns
import android.view.View
import androidx.fragment.app.DialogFragment
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.ProductData
import app.dialog.CustomDialog
import com.sellador.mobile.app.models.UserSendinblue
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.fragment.ProdTest
import app.util.intOrZero
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref

class DialogInputClickListener(
        private val dialog: Ref.ObjectRef<DialogFragment?>,
        private val data: Any?,
        private val target: Any?,
        private val meta: Int
) : View.OnClickListener {

    /**
     * Used for the OK button after an invalid e-mail, so pressing it reopens the subscription
     * dialog with the text that was entered.
     */
    constructor(dialog: Ref.ObjectRef<DialogFragment?>, target: ProdTest?, data: GenericData?)
            : this(dialog, data, target, 2)

    // 0: swipe hint, 1: e-mail subscription, 2: reopen subscription dialog, else: discard local changes
    override fun onClick(v: View?) {

        when (meta) {

            0 -> {

                dialog.element?.dismiss()

                // These casts smart-cast data and target for the rest of the branch; a mismatched
                // pair throws ClassCastException.
                data as GenericData
                target as ProdTest

                // Only a true success flag writes swipe_dialog to the default shared preferences;
                // false leaves any stored value unchanged.
                val swipe: Boolean = data.success
                if (swipe) {
                    val pref = PreferenceManager
                            .getDefaultSharedPreferences(App.AppContextHolder.get())
                    pref.edit().putBoolean("swipe_dialog", true).apply()
                }

                val activeTest = target.viewModel.currenTest.value
                val activeTestIndex: Int = (activeTest?.index).intOrZero()

                // With an index of 5, goTo is set to 3.
                target.viewModel.goTo.value = activeTestIndex - 2
            }

            1 -> {

                dialog.element?.dismiss()

                data as GenericData
                target as ProdTest

                val message: String? = data.message
                if (message != null && !message.isBlank()) {
                    val email: String? = data.message
                    val isEmailValid: Boolean = if (email != null) {
                        if (email.isBlank()) false else Patterns.EMAIL_ADDRESS.matcher(email).matches()
                    } else {
                        false
                    }

                    if (isEmailValid) {
                        // Shows the progress dialog, then sends the address with the current
                        // product id, or an empty string when that id is null.
                        target.baseActivity?.progressDialog?.show()
                        target.viewModel.subscribeEmail(UserSendinblue(data.message ?: "",
                                target.viewModel.currenProduct.productId ?: "", arrayListOf(11)))
                    } else {
                        // An invalid address opens an alert whose OK button reopens the
                        // subscription dialog with the same text; the holder is filled after show
                        // so that button can dismiss it.
                        val alertHolder = Ref.ObjectRef<DialogFragment?>()
                        val customDialog = CustomDialog(target.requireContext())
                        customDialog.setTitle(target.langHelper.getStr(R.string.Fields_Required))
                        customDialog.setActionButtons(target.langHelper.getStr(R.string.Ok),
                                DialogInputClickListener(alertHolder, target, data))
                        val fragment = customDialog.createDialogFragment(true)
                        fragment.show(target.childFragmentManager)
                        alertHolder.element = fragment
                    }
                }
            }

            2 -> {

                dialog.element?.dismiss()

                data as GenericData
                target as ProdTest

                val message: String = data.message ?: ""
                target.showSubscriptionDialog(message)
            }

            else -> {

                dialog.element?.dismiss()

                // Here the roles swap: data is the fragment and target is the product, whose
                // result must be non-null.
                data as FragmentMy
                target as ProductData
                data.baseActivity?.progressDialog?.show()
                data.uploadViewModel.discardLocalChanges(target.result!!)
            }
        }
    }
}
