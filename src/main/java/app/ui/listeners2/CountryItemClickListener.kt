/*
 * Opens a dialog when a country is picked from a list, telling the user a restart is needed. The
 * confirm button gets the picked country and the fragment, and the cancel button gets the shared
 * holder and the fragment.
 */
package app.ui.listeners2

import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import com.sellador.mobile.app.App
import app.dialog.CustomDialog
import com.sellador.mobile.app.ui.fragment.FragmentMy
import app.ui.listeners.ActionClickListener
import app.ui.listeners.DialogButtonClickListener
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref

class CountryItemClickListener(val fragment: FragmentMy) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        //Rezolva datele selectate pentru tara curenta
        val countries = App.getInstance().countries.value
        // Position indexes the app's country list. If that list is null, the dialog still opens
        // with a null country, and a position past its end throws.
        val selected = countries?.get(position)
        val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
        val dialogFragment = CustomDialog(fragment.requireContext())
            .setTitle(fragment.langHelper.getStr(R.string.Country_Selected_Restart_Needed_Title))
            .setDescription(fragment.langHelper.getStr(R.string.Country_Selected_Restart_Needed_Message))
            .setTopIcon(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.icon_local))
            .setButtons(
                fragment.langHelper.getStr(R.string.Account_Destroy_Deleted_Continue_Title),
                ActionClickListener(holder, selected, fragment, 2),
                fragment.langHelper.getStr(R.string.No),
                DialogButtonClickListener(holder, 2, fragment)
            ).createDialogFragment(true)
        dialogFragment.show(fragment.childFragmentManager)
        // Set after show(), so the button listeners find the shown dialog in the holder only when
        // pressed later.
        holder.element = dialogFragment
    }
}
