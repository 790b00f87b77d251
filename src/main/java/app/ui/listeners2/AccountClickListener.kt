/*
 * Reacts to a click on the account screen in one of two ways, chosen by mode. Mode 0 asks for
 * logout confirmation in a custom dialog. Any other value switches the main view model to products
 * only and refreshes the fragment's products.
 */
package app.ui.listeners2

import android.view.View
import app.dialog.CustomDialog
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref

class AccountClickListener(val fragment: FragmentMy, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            // Asks for confirmation before logging out
            0 -> {
                // Both button listeners get this holder before the dialog exists. It is filled
                // only after show(), so they can reach the dialog only from a later button press.
                val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
                val dialogFragment = CustomDialog(fragment.requireContext())
                    .setTitle(fragment.langHelper.getStr(R.string.Logout_Message))
                    .setButtons(
                        fragment.langHelper.getStr(R.string.Logout_Ok), ClickHandler(
                            holder,
                            0,
                            fragment
                        ), fragment.langHelper.getStr(R.string.Logout_Cancel), DialogDismissListener(
                            holder,
                            1
                        )
                    )
                    .createDialogFragment(true)
                dialogFragment.show(fragment.childFragmentManager)
                holder.element = dialogFragment
                return
            }
            else -> {
                fragment.mainViewModel.accountProductTypeFilterOnlyProducts.value = true
                fragment.refreshProducts()
            }
        }
    }

}
