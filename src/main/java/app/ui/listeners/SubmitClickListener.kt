/*
 * Handles two submit buttons chosen by action, casting the four untyped arguments per branch.
 * Action 0 dismisses the retry dialog held in a Ref and reopens the no-products dialog with the
 * product and the previous message. Any other action validates a sign-up form and calls signup.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui.listeners2.LoginFragment
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref

/**
 * callback is typed as KeyEvent.Callback, which both activities and views implement, so it can
 * hold the activity for action 0 or the password field otherwise.
 */
class SubmitClickListener(
    val dialog: Any?,
    val callback: KeyEvent.Callback?,
    val product: Any?,
    val emailData: Any?,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val holder = dialog as Ref.ObjectRef<*>
                val self = callback as ProductsActivity
                val prod = product as Product
                val data = emailData as GenericData
                (holder.element as DialogFragment?)?.dismiss()
                // A null message is passed on as an empty string.
                self.showNoProductsDialog(prod, data.message ?: "")
            }
            else -> {
                val emailText = dialog as TextView?
                val passwordText = callback as TextView?
                val passwordRepeatText = product as TextView?
                val self = emailData as LoginFragment
                emailText?.error = null
                passwordText?.error = null
                passwordRepeatText?.error = null
                // Every check runs, so all failing fields are marked together.
                var cancel = false

                if (emailText?.text?.toString().isNullOrBlank()) {
                    emailText?.error = self.langHelper.getStr(R.string.Fields_Required)
                    cancel = true
                }

                if (passwordText?.text?.toString().isNullOrBlank()) {
                    passwordText?.error = self.langHelper.getStr(R.string.Fields_Required)
                    cancel = true
                }

                // The texts are compared untrimmed, so "abc" and "abc " fail here even though
                // signup would trim both to "abc".
                if (passwordText?.text?.toString() != passwordRepeatText?.text?.toString()) {
                    passwordRepeatText?.error = self.langHelper.getStr(R.string.Login_Password_Mismatch)
                    cancel = true
                }

                if (cancel.not()) {
                    self.signOut()
                    self.hideKeyboard()
                    self.baseActivity?.progressDialog?.show()
                    // Only the e-mail and the first password are sent; the repeat field serves
                    // only the check above.
                    self.mainViewModel.signup(
                        emailText?.text.toString().trim(),
                        passwordText?.text.toString().trim()
                    )
                }
            }
        }
    }
}
