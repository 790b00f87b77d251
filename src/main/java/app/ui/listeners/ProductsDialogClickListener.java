/*
 * Click listener that dismisses the dialog currently held in the shared reference, doing nothing
 * when it is empty; the variant is kept but ignored.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Ref;

public class ProductsDialogClickListener implements View.OnClickListener {

    // Every variant only dismisses the dialog
    public final int variant;
    public final Ref.ObjectRef<?> dialog;


    public ProductsDialogClickListener(Ref.ObjectRef<?> dialog, int variant) {
        this.variant = variant;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogFragment shownDialog = (DialogFragment) dialog.element;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
    }
}
