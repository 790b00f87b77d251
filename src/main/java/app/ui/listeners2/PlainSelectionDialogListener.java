/*
 * Applies a choice from a single-choice AlertDialog list to a ConstrainedInt, then refreshes the
 * practice configuration view model's config LiveData so that its observers redraw.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import com.sellador.mobile.app.models.ConstrainedInt;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice;
import app.util.ContentUtilsKt;


import java.util.List;

public final class PlainSelectionDialogListener implements DialogInterface.OnClickListener {
    public final ConstrainedInt selection;
    /**
     * Values shown in the dialog, in the same order as its rows; the checked row's index picks the
     * value.
     */
    public final List items;
    public final ProdConfigurationPractice fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConstrainedInt selection = this.selection;
        List<Integer> items = this.items;
        ProdConfigurationPractice fragment = this.fragment;
        dialog.dismiss();
        // When no row is checked, getCheckedItemPosition returns -1 and nothing is set or
        // refreshed. The dialog must be an androidx AlertDialog, or the cast throws.
        int index = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
        if (index >= 0) {
            selection.setCurrent(items.get(index));
            ContentUtilsKt.refreshLiveData(fragment.getViewModel().getConfig());
        }
    }

    public PlainSelectionDialogListener(ConstrainedInt selection, List items, ProdConfigurationPractice fragment) {
        this.selection = selection;
        this.items = items;
        this.fragment = fragment;
    }
}
