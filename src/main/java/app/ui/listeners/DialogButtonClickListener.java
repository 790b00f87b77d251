/*
 * Handles a dialog button click by running one of nine actions chosen by an integer code fixed at
 * construction. For codes 0 to 7, the dialog field holds a Kotlin Ref.ObjectRef whose element is
 * the shown DialogFragment, and the owner is the screen or data object the action works on. The
 * default branch instead expects a ModeSettingsSheet and a HeaderBinding. Most branches dismiss
 * the dialog first when the holder's element is non-null, then navigate, store a preference flag
 * or start work on a view model.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sellador.mobile.app.App;
import com.sellador.mobile.app.data.GenericData;
import com.sellador.mobile.app.data.ProductViewModel;
import com.sellador.mobile.app.data.TestMode;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.models.TestInfo;
import com.sellador.mobile.app.ui.activity.MainActivity;
import com.sellador.mobile.app.ui.fragment.FragmentHome;
import com.sellador.mobile.app.ui.fragment.FragmentMy;
import com.sellador.mobile.app.ui.fragment.IAPReg;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam;
import com.sellador.mobile.app.ui.fragment.ProdTest;
import com.sellador.mobile.app.ui.fragment.ProdTestsList;
import com.easyquizzz.mobile.app.R;

import app.ui.binding.HeaderBinding;
import kotlin.jvm.internal.Ref;
import app.util.ContentUtilsKt;
import app.util.ActiveTestLookup;
import androidx.navigation.fragment.NavHostFragment;
import app.ui.listeners2.ModeSettingsSheet;

public final class DialogButtonClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; any value outside 0 to 7 falls to the default branch, which
     * casts dialog and owner to the mode-sheet types.
     */
    public final int action;

    /**
     * Typed as Object because its runtime type depends on action; a mismatched pair fails with
     * ClassCastException at the cast in onClick.
     */
    public final Object dialog;

    /**
     * As with dialog, the expected class is fixed per branch, for example FragmentHome for action
     * 1 and ProdTestsList for action 7.
     */
    public final Object owner;

    public DialogButtonClickListener(final Object dialog, final int action, final Object owner) {
        this.action = action;
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        switch (action) {
            case 0: {
                // The element is read through the holder at click time, so it picks up whatever
                // dialog was stored after this listener was built.
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) this.dialog;
                final BaseIapActivity activity = (BaseIapActivity) owner;
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // Closes this activity and the ones below it with the same affinity, then opens
                // MainActivity with the flags set by the two helpers and a slide-up transition.
                activity.finishAffinity();
                Intent goHome = new Intent(activity, MainActivity.class);
                ContentUtilsKt.setSingleTopFlag(goHome);
                ContentUtilsKt.setNewDocumentFlag(goHome);
                activity.startActivity(goHome);
                activity.overridePendingTransition(R.anim.push_up_in, R.anim.noanim);
                return;
            }
            case 1: {
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) dialog;
                final FragmentHome homeFragment = (FragmentHome) owner;
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                String packageName = null;
                final Context context = homeFragment.getBaseActivity();
                if (context != null) {
                    packageName = context.getPackageName();
                }
                // Tries the market: scheme first; when no app handles it, the
                // ActivityNotFoundException leads to the same listing on the Play Store web URL.
                try {
                    homeFragment.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName))
                    );
                } catch (ActivityNotFoundException error) {
                    homeFragment.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    );
                }

                // After the store listing is opened, the hosting activity is finished if the
                // fragment still has one.
                final Activity activity = homeFragment.getBaseActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            case 2: {
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) dialog;
                final FragmentMy ownerFragment = (FragmentMy) owner;
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // Country selection starts only after the dialog has been dismissed.
                ownerFragment.selectCountry();
                return;
            }
            case 3: {
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) dialog;
                final IAPReg currentFragment = (IAPReg) owner;
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // navigates back to IAPList
                NavHostFragment.findNavController(currentFragment).popBackStack(R.id.IAPList, false);
                return;
            }
            case 4: {
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) dialog;
                final Fragment examFragment = (ProdConfigurationExam) owner;
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // Routes through the activity's back handling, so leaving the exam configuration
                // screen behaves like a system back press.
                final ComponentActivity activity = examFragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 5: {
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) this.dialog;
                final GenericData data = (GenericData) owner;
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // The flag is written only when the data reports success; otherwise the click just
                // closes the dialog.
                if (data.getSuccess()) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance());
                    // apply writes asynchronously, so the click returns without waiting for the
                    // disk write.
                    pref.edit().putBoolean("swipe_learning_start_dialog", true).apply();
                }
                return;
            }
            case 6: {
                // Built by the two-argument constructor below, which fixes action to 6.
                final ProdTest prodTestFrag = (ProdTest) owner;
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) dialog;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance());
                SharedPreferences.Editor editor = prefs.edit();
                StringBuilder key = new StringBuilder("popupNewsletterDone");
                String productId = null;
                final RunningTestClientView runningTest =
                        ActiveTestLookup.find(prodTestFrag);
                if (runningTest != null) {
                    final TestInfo test = runningTest.getTest();
                    if (test != null) {
                        productId = test.getProductId();
                    }
                }
                // The key is the fixed prefix plus the running test's product id, or the bare
                // prefix when there is no running test, test or id; for product id "p1" the key is
                // popupNewsletterDonep1.
                editor.putBoolean(key.append(productId != null ? productId : "").toString(), true).apply();
                // Here the flag is stored before the dialog is dismissed, the reverse of the order
                // in the other branches.
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                return;
            }
            case 7: {
                final Ref.ObjectRef dialogHolder = (Ref.ObjectRef) dialog;
                final ProdTestsList testsList = (ProdTestsList) owner;
                final DialogFragment shownDialog = (DialogFragment) dialogHolder.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // The loading dialog is shown before initTest is called; a missing activity or
                // loading dialog skips only this step.
                final BaseIapActivity baseActivity = testsList.getBaseActivity();
                if (baseActivity != null) {
                    final Dialog loadingDialog = baseActivity.getLoadingDialog();
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
                final ProductViewModel model = testsList.getProductViewModel();
                final String autoStartTestId = testsList.getProductViewModel().getAutoStartTestId();
                // A null auto-start id becomes an empty string, so initTest is called in every
                // case.
                model.initTest(autoStartTestId != null ? autoStartTestId : "");
                return;
            }
            default: {
                final ModeSettingsSheet sheet = (ModeSettingsSheet) dialog;
                final HeaderBinding binding = (HeaderBinding) owner;
                // Nothing happens while the current mode is exam.
                if (sheet.getProductViewModel().getCurrenMode().getValue() != TestMode.exam) {
                    // When handleOfflineState returns true, only the offline message is shown and
                    // the radio icons stay as they were.
                    if (sheet.handleOfflineState()) {
                        sheet.showOfflineMessage();
                    } else {
                        // iconXTwo is turned on and iconXThree off before the mode change dialog
                        // opens.
                        binding.iconXThree.setImageResource(R.drawable.ic_radio_off);
                        binding.iconXTwo.setImageResource(R.drawable.ic_radio_on);
                        sheet.showModeChangeDialog();
                    }
                }
                return;
            }
        }
    }

    /**
     * Shortcut for action 6, so owner must be the ProdTest whose running test supplies the
     * preference key.
     */
    public DialogButtonClickListener(final ProdTest owner, final Ref.ObjectRef dialog) {
        this.action = 6;
        this.owner = owner;
        this.dialog = dialog;
    }

}
