/*
 * Dispatches a click to one of four handlers chosen by action, casting the three untyped arguments
 * to the types that handler needs, so a mismatched argument throws ClassCastException. Action 0
 * discards local product changes, 1 validates and submits a login, 2 saves a picked country and
 * restarts the main screen, and any other value applies a promo code. Dialogs are read from a Ref
 * holder's element at click time and dismissed before the work starts.
 */
package app.ui.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui.listeners2.LoginFragment
import app.util.setNewDocumentFlag
import app.util.setSingleTopFlag
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.CountyItem
import com.sellador.mobile.app.data.ProductData
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.fragment.IAPList
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref

class ActionClickListener(
    val target: Any?,
    val source: Any?,
    val payload: Any?,
    val action: Int
) : View.OnClickListener {

    // action selects which screen's click handling runs
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val holder = target as Ref.ObjectRef<*>
                val self = source as ProductsActivity
                val item = payload as ProductData
                (holder.element as DialogFragment?)?.dismiss()
                // The progress dialog is shown first, and item.result must be non-null or the !!
                // throws before the view model is called.
                self.progressDialog?.show()
                self.uploadViewModel.discardLocalChanges(item.result!!)
            }
            1 -> {
                val username = target as TextView?
                val password = source as TextView?
                val self = payload as LoginFragment
                username?.error = null
                password?.error = null
                // Every check runs before deciding, so both fields can be marked in one click; a
                // null field counts as blank because isNullOrBlank is true for null.
                var cancel = false

                if (username?.text?.toString().isNullOrBlank()) {
                    username?.error = self.langHelper.getStr(R.string.Fields_Required)
                    cancel = true
                }

                if(password?.text?.toString().isNullOrBlank()) {
                    password?.error = self.langHelper.getStr(R.string.Fields_Required)
                    cancel = true
                }

                if(cancel.not()) {
                    self.signOut()
                    self.hideKeyboard()
                    self.baseActivity?.progressDialog?.show()
                    // Both values are trimmed, so whitespace around the credentials never reaches
                    // login, and whitespace-only input was already rejected above.
                    self.mainViewModel.login(
                        username?.text.toString().trim(),
                        password?.text.toString().trim()
                    )
                }
            }
            2 -> {
                val holder = target as Ref.ObjectRef<*>
                val item = source as CountyItem?
                val self = payload as FragmentMy
                (holder.element as DialogFragment?)?.dismiss()
                // A null item only dismisses the dialog; otherwise the country is lowercased, so
                // "DE" becomes "de", then stored and saved.
                item?.let {
                    App.instance.countryLiveData.value = (it.country?.lowercase())
                    App.instance.saveCountry(App.instance.countryLiveData.value)
                    // finishAffinity closes this task's activities before MainActivity starts with
                    // single-top and new-document flags.
                    self.requireActivity().let { activity ->
                        activity.finishAffinity()
                        val intent = Intent(activity, MainActivity::class.java)
                        intent.setSingleTopFlag()
                        intent.setNewDocumentFlag()
                        activity.startActivity(intent)
                        activity.overridePendingTransition(
                            0,
                            R.anim.splashfadeout
                        )
                    }
                }
            }
            else -> {
                val holder = target as Ref.ObjectRef<*>
                val self = source as IAPList
                val promo = payload as String
                (holder.element as DialogFragment?)?.dismiss()
                self.baseActivity?.progressDialog?.show()
                self.binding!!.searchInput.setText(promo)
                // A missing product country is sent as an empty string.
                self.promoCode = null
                self.iapViewModel.getPriceByCountryPromo(
                    self.productDetails.product.country ?: "",
                    self.productDetails.product,
                    promo
                )
            }
        }
    }
}
