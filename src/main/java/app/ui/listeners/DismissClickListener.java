/*
 * Closes an AlertDialog when its button is clicked and, if the flag given at construction is set,
 * also sends a back press to the given activity.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public final boolean finishOnDismiss;

    public final BaseIapActivity activity;

    public DismissClickListener(final AlertDialog dialog, final boolean finishOnDismiss, final BaseIapActivity activity) {
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the dialog is gone before any back navigation starts.
        dialog.dismiss();
        if (finishOnDismiss) {
            activity.onBackPressed();
        }
    }

}
