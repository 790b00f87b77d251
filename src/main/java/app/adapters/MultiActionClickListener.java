/*
 * Works the same way as DialogActionClickListener: the action chosen at construction picks a
 * branch, which casts first and second and acts on them at click time. Case 0 sends the item to
 * the adapter as PURCHASE instead of MORE, and cases 4 and 6 repeat that class's restart and
 * submit branches. Most branches dismiss a dialog kept in a Ref.ObjectRef first and then act. Case
 * 3 instead checks a Ref.BooleanRef, and case 5 only opens a trial dialog. Because the view model
 * is changed before the sheet is dismissed in the last two branches, the change happens even if
 * dismissal fails.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.QuizLayoutBinding;
import app.ui.listeners.BaseIapActivity;
import app.ui.listeners2.BaseProductFragment;
import app.ui.listeners2.ModeSettingsSheet;
import app.ui.listeners2.QuestionFragment;
import app.ui.listeners2.SettingsSheet;
import app.util.ContentUtilsKt;

import com.sellador.mobile.app.data.IapItemDetail;
import com.sellador.mobile.app.data.TestConfigData;
import com.sellador.mobile.app.data.TestMode;
import com.sellador.mobile.app.models.Product;
import com.sellador.mobile.app.models.ProductSubscriptionInfo;
import com.sellador.mobile.app.models.TestConfig;
import com.sellador.mobile.app.ui.activity.MainActivity;
import com.sellador.mobile.app.ui.fragment.FragmentHome;
import com.sellador.mobile.app.ui.fragment.IAPList;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationTopics;
import com.sellador.mobile.app.ui.fragment.ProdTest;
import com.easyquizzz.mobile.app.R;

import kotlin.jvm.internal.Ref;

/**
 * An OnClickListener that runs one of several actions, chosen by {@code action},
 * on the two objects it was created with.
 *
 * 0       : IapAdapter.IapViewHolder, IapAdapter
 * 1       : dialog holder, NestedScrollView
 * 2       : dialog holder, FragmentHome
 * 3       : user status flag, QuestionFragment
 * 4       : dialog holder, IAPList
 * 5       : ProdConfigurationTopics, QuizLayoutBinding
 * 6       : dialog holder, ProdTest
 * 7       : dialog holder, ModeSettingsSheet
 * default : dialog holder, SettingsSheet
 */
public final class MultiActionClickListener implements View.OnClickListener
{
    /**
     * Values outside 0 to 7, negatives included, all run the default settings-reset branch.
     */
    public final int action;
    public final Object first, second;

    public MultiActionClickListener (Object first, int action, Object second)
    {
        this.action = action;
        this.first = first; this.second = second;
    }


    @Override
    public final void onClick (View view)
    {
        switch (action) {
            case 0:
                IapAdapter.IapViewHolder holder = (IapAdapter.IapViewHolder) first;
                IapAdapter adapter = (IapAdapter) second;
                // A holder with no item bound ignores the click.
                IapItemDetail iapItemDetail = holder.item;
                if (iapItemDetail != null) {
                    adapter.actionListener.invoke(iapItemDetail, IapAdapter.IapAction.PURCHASE);
                }
                return;

            case 1:
                Ref.ObjectRef dialogHolder = (Ref.ObjectRef) first;
                NestedScrollView scrollView = (NestedScrollView) second;
                // dismiss runs only when the holder's field is set; the steps after it run in either
                // case.
                DialogFragment dialog = (DialogFragment) dialogHolder.element;
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (scrollView != null) {
                    // post queues the scroll on the view's message queue, so it runs after this
                    // click handling ends. fullScroll with FOCUS_DOWN then moves to the bottom of
                    // the content.
                    scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                }
                return;


            case 2:
                Ref.ObjectRef dialogHolder2 = (Ref.ObjectRef) first;
                // The argument is cast to FragmentHome, so any other fragment type fails here. It
                // is then used only through its BaseProductFragment type.
                BaseProductFragment fragment = (FragmentHome) second;
                DialogFragment dialog2 = (DialogFragment) dialogHolder2.element;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                Activity activity = fragment.getBaseActivity();
                if (activity != null) {
                    // Only the base activity is finished, unlike case 4, which clears the task
                    // with finishAffinity.
                    activity.finish();
                }
                return;


            case 3:
                Ref.BooleanRef clicktextUserStatus = (Ref.BooleanRef) first;
                QuestionFragment internalFragment3 = ((QuestionFragment) second);
                // When the flag is false, the click does nothing; there is no dialog to dismiss in
                // this branch.
                if (clicktextUserStatus.element) {
                    BaseIapActivity activity3 = internalFragment3.getBaseActivity();
                    if (activity3 != null) {
                        Product currenProduct = internalFragment3.getViewModel().getCurrenProduct();
                        // The config value is read at the moment of the click and may be null; the
                        // chain below handles that.
                        TestConfigData configData = (TestConfigData) internalFragment3.getViewModel().getConfig().getValue();
                        TestConfig result;
                        ProductSubscriptionInfo subscriptionInfo;
                        String buyUrl;
                        // Each link is checked for null in turn. For example, config present but
                        // getResult null stops at the second test, and buyUrl becomes null.
                        if (configData != null && (result = configData.getResult()) != null
                                && (subscriptionInfo = result.getProductSubscriptionInfo()) != null) {
                            buyUrl = subscriptionInfo.getBuyUrl();
                        } else {
                            buyUrl = null;
                        }
                        // The purchase is started even when no buy URL was found, with null passed
                        // as the URL.
                        activity3.purchaseProduct(currenProduct, buyUrl);
                    }
                }
                return;


            case 4:
                Ref.ObjectRef dialogHolder4 = (Ref.ObjectRef) first;
                IAPList fragment4 = (IAPList) second;
                DialogFragment dialog4 = (DialogFragment) dialogHolder4.element;
                if (dialog4 != null) {
                    dialog4.dismiss();
                }
                FragmentActivity fragmentActivity4 = fragment4.getActivity();
                if (fragmentActivity4 != null) {
                    SharedPreferences defaultSharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(fragmentActivity4);
                    // Stores the same start-up target as DialogActionClickListener's case 1 before
                    // the task is cleared and MainActivity is relaunched.
                    defaultSharedPreferences4.edit().putString("goToOnStart", "profile").apply();
                    fragmentActivity4.finishAffinity();
                    Intent intentMainActivity4 = new Intent(fragmentActivity4, MainActivity.class);
                    ContentUtilsKt.setSingleTopFlag(intentMainActivity4);
                    ContentUtilsKt.setNewDocumentFlag(intentMainActivity4);
                    fragmentActivity4.startActivity(intentMainActivity4);
                    // 0 gives the new screen no enter animation; the old one leaves with the
                    // splash fade-out.
                    fragmentActivity4.overridePendingTransition(0, R.anim.splashfadeout);
                }
                return;

            case 5:
                ProdConfigurationTopics topicsFragment = (ProdConfigurationTopics) first;
                QuizLayoutBinding topicsBinding = (QuizLayoutBinding) second;
                // No dialog is dismissed here; the view model and the binding's scroll view are
                // handed to the trial dialog.
                topicsFragment.showTrialDialog(topicsFragment.getProductViewModel(), topicsBinding.scrollView);
                return;

            case 6:
                Ref.ObjectRef dialogHolder6 = (Ref.ObjectRef) first;
                ProdTest prodTest = (ProdTest) second;
                DialogFragment dialog6 = (DialogFragment) dialogHolder6.element;
                if (dialog6 != null) {
                    dialog6.dismiss();
                }
                // The test is submitted whether or not a dialog was present to dismiss.
                prodTest.submitTest();
                return;

            case 7:
                Ref.ObjectRef dialogHolder7 = (Ref.ObjectRef) first;
                ModeSettingsSheet modeSettings = (ModeSettingsSheet) second;
                DialogFragment dialog7 = (DialogFragment) dialogHolder7.element;
                if (dialog7 != null) {
                    dialog7.dismiss();
                }
                // Toggles the mode. exam becomes practice, and any other value, including practice
                // or null, becomes exam. For example, a null current mode compares unequal to
                // exam, so exam is chosen.
                modeSettings.getProductViewModel().changeMode((modeSettings.getProductViewModel().getCurrenMode().getValue() == TestMode.exam) ? TestMode.practice : TestMode.exam);
                // The mode change is made before dismiss is called on the sheet.
                modeSettings.dismiss();
                return;

            default:
                Ref.ObjectRef resetDialogHolder = (Ref.ObjectRef) first;
                SettingsSheet settingsSheet = (SettingsSheet) second;
                // The reset branch also catches every unknown action value.
                DialogFragment resetDialog = (DialogFragment) resetDialogHolder.element;
                if (resetDialog != null) {
                    resetDialog.dismiss();
                }
                // The config is deleted before dismiss is called on the sheet.
                settingsSheet.getProductViewModel().deleteConfig();
                settingsSheet.dismiss();
                return;

        }
    }
}
