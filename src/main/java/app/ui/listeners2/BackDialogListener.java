/*
 * Dialog button handler for the practice configuration screen: it closes the dialog, then presses
 * back on the fragment's host activity, which leaves that screen.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import androidx.activity.ComponentActivity;

import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice;

public final class BackDialogListener implements DialogInterface.OnClickListener {
    public final ProdConfigurationPractice fragment;

    public BackDialogListener(ProdConfigurationPractice prodConfigurationPractice) {
        this.fragment = prodConfigurationPractice;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ProdConfigurationPractice prodConfigurationPractice = this.fragment;
        dialogInterface.dismiss();
        ComponentActivity activity = prodConfigurationPractice.getActivity();
        // getActivity() is null once the fragment is detached, and then the click only dismisses
        // the dialog.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
