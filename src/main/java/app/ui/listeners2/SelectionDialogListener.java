package app.ui.listeners2;

import android.content.DialogInterface;

import com.sellador.mobile.app.models.ConstrainedInt;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice;
import app.util.ContentUtilsKt;


import java.util.List;

/**
 * Stores the chosen row's value into selection and refreshes the config. Unlike the practice count
 * and question listeners, no other count is recomputed.
 */
public final class SelectionDialogListener implements DialogInterface.OnClickListener {
    public final ConstrainedInt selection;
    public final List items;
    public final ProdConfigurationPractice fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConstrainedInt selection = this.selection;
        List<Integer> items = this.items;
        ProdConfigurationPractice fragment = this.fragment;
        dialog.dismiss();
        int index = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
        // A negative position means nothing is checked; then no value is stored and nothing is
        // refreshed.
        if (index >= 0) {
            // The position indexes items directly, so items must match the order of the dialog
            // rows.
            selection.setCurrent(items.get(index));
            ContentUtilsKt.refreshLiveData(fragment.getViewModel().getConfig());
        }
    }

    public SelectionDialogListener(ConstrainedInt selection, List items, ProdConfigurationPractice fragment) {
        this.selection = selection;
        this.items = items;
        this.fragment = fragment;
    }
}
