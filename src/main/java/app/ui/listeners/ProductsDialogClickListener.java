package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.o_2;

import shared.AlertDialogHolder;

/**
 * variant is stored but never read, so every variant runs the same code. An empty holder makes the
 * click do nothing.
 */
public class ProductsDialogClickListener implements View.OnClickListener {

    // Every variant only dismisses the dialog
    public final int variant;
    public final AlertDialogHolder dialog;


    public ProductsDialogClickListener(AlertDialogHolder dialog, int variant) {
        this.variant = variant;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        o_2 dialogP = (o_2) dialog.value;
        if (dialogP != null) {
            dialogP.a0();
        }
    }
}
