/*
 * Runs one of five click behaviours, chosen by the integer action fixed at construction, and casts
 * the two Object fields to the types that behaviour expects. Case 0 hands the view holder's item
 * to the adapter's action listener as MORE. The other branches each dismiss a dialog kept in a
 * Kotlin Ref.ObjectRef, when one is set, and then act on a fragment or sheet: restart into
 * MainActivity, go back, submit a test, or refresh mode icons. The action number and the argument
 * types must be paired correctly at construction, since a mismatch only fails with
 * ClassCastException when the view is clicked.
 */
package app.adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import app.util.ContentUtilsKt;
import app.ui.listeners2.ModeSettingsSheet;

import com.sellador.mobile.app.data.IapItemDetail;
import com.sellador.mobile.app.ui.activity.MainActivity;
import com.sellador.mobile.app.ui.fragment.IAPList;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode;
import com.sellador.mobile.app.ui.fragment.ProdTest;
import com.easyquizzz.mobile.app.R;

import kotlin.jvm.internal.Ref;

public final class DialogActionClickListener
        implements View.OnClickListener
{
    /**
     * Any value other than 0 to 3, negatives included, falls to the default branch, so no action
     * is left unhandled.
     */
    public final int action;
    public final Object first, second;
    public DialogActionClickListener(Object first, int action, Object second)
    {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action) {
            case 0:
                // If the holder has no item bound, the click does nothing at all.
                IapAdapter.IapViewHolder holder = (IapAdapter.IapViewHolder) first;
                IapAdapter adapter = (IapAdapter) second;
                IapItemDetail iapItemDetail = holder.item;
                if (iapItemDetail != null) {
                    adapter.actionListener.invoke(iapItemDetail, IapAdapter.IapAction.MORE);
                }
                return;

            case 1:
                Ref.ObjectRef dialogHolder1 = (Ref.ObjectRef) first;
                IAPList fragment1 = (IAPList) second;
                // The holder's element is read at click time, so a dialog stored into it after
                // this listener was built is still dismissed.
                DialogFragment dialog1 = (DialogFragment) dialogHolder1.element;
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
                FragmentActivity fragmentActivity1 = fragment1.getActivity();
                // Nothing after dismiss runs if the fragment is no longer attached to an activity.
                if (fragmentActivity1 != null) {
                    SharedPreferences defaultSharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(fragmentActivity1);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the value is already readable when the new activity starts
                    // below.
                    defaultSharedPreferences1.edit().putString("goToOnStart", "profile").apply();
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity, then a fresh MainActivity is started.
                    fragmentActivity1.finishAffinity();
                    Intent intentMainActivity1 = new Intent(fragmentActivity1, MainActivity.class);
                    ContentUtilsKt.setSingleTopFlag(intentMainActivity1);
                    ContentUtilsKt.setNewDocumentFlag(intentMainActivity1);
                    fragmentActivity1.startActivity(intentMainActivity1);
                    // An enter animation of 0 means the new screen gets no entry animation, while
                    // the old one leaves with the splash fade-out.
                    fragmentActivity1.overridePendingTransition(0, R.anim.splashfadeout);
                }
                return;


            case 2:
                Ref.ObjectRef dialogHolder2 = (Ref.ObjectRef) first;
                ProdConfigurationMode fragment2 = (ProdConfigurationMode) second;
                DialogFragment dialog2 = (DialogFragment) dialogHolder2.element;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                ComponentActivity activity = fragment2.getActivity();
                if (activity != null) {
                    // Back is sent to the hosting activity, not to the fragment or dialog.
                    activity.onBackPressed();
                }
                return;


            case 3:
                Ref.ObjectRef dialogHolder3 = (Ref.ObjectRef) first;
                ProdTest fragment3 = (ProdTest) second;
                DialogFragment dialog3 = (DialogFragment) dialogHolder3.element;
                if (dialog3 != null) {
                    dialog3.dismiss();
                }
                // The test is submitted whether or not a dialog was found to dismiss.
                fragment3.submitTest();
                return;

            default:
                Ref.ObjectRef modeDialogHolder = (Ref.ObjectRef) first;
                ModeSettingsSheet modeSettings = (ModeSettingsSheet) second;
                DialogFragment modeDialog = (DialogFragment) modeDialogHolder.element;
                if (modeDialog != null) {
                    modeDialog.dismiss();
                }
                // This branch also covers every unknown action value, not only the mode sheet's
                // own case.
                modeSettings.updateModeIcons();
                return;
        }
    }
}
