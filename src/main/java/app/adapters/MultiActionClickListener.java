package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.s1_2;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.o_2;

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

import da.l_2;
import da.q_2;
import da.s_2;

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
     * Action values other than 0 to 7 all take the default branch.
     */
    public final int action;
    /**
     * Their types must match the table for the action, or the casts in onClick throw
     * ClassCastException on click.
     */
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
                l_2.f("this$0", holder);
                l_2.f("this$1", adapter);
                IapItemDetail iapItemDetail = holder.item;
                // A holder with no item bound ignores the click.
                if (iapItemDetail != null) {
                    adapter.actionListener.invoke(iapItemDetail, IapAdapter.IapAction.PURCHASE);
                }
                return;

            case 1:
                s_2 dialogHolder = (s_2) first;
                NestedScrollView internalscrollView = (NestedScrollView) second;
                int defaultFlags = BaseProductFragment.DEFAULT_FLAGS;
                l_2.f("$dialog", dialogHolder);
                // a0 runs only when the holder's field is set; the steps after it run in either
                // case.
                o_2 dialog = (o_2) dialogHolder.i;
                if (dialog != null) {
                    dialog.a0();
                }
                if (internalscrollView != null) {
                    // Queued with post, so it runs after this click handler has returned.
                    internalscrollView.post(new s1_2(4, internalscrollView));
                }
                return;


            case 2:
                s_2 dialogHolder2 = (s_2) first;
                BaseProductFragment fragment = (FragmentHome) second;
                int defaultFlags2 = FragmentHome.DEFAULT_FLAGS;
                l_2.f("$dialog", dialogHolder2);
                l_2.f("this$0", fragment);
                o_2 dialog2 = (o_2) dialogHolder2.i;
                if (dialog2 != null) {
                    dialog2.a0();
                }
                // The activity is finished only while the fragment still has one.
                Activity activity = fragment.getBaseActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;


            case 3:
                q_2 clicktextUserStatus = (q_2) first;
                QuestionFragment internalFragment3 = ((QuestionFragment) second);
                int defaultIndex = QuestionFragment.DEFAULT_INDEX;
                l_2.f("$clicktextUserStatus", clicktextUserStatus);
                l_2.f("this$0", internalFragment3);
                // Nothing happens unless the flag is set.
                if (clicktextUserStatus.i) {
                    BaseIapActivity activity3 = internalFragment3.getBaseActivity();
                    if (activity3 != null) {
                        Product currenProduct = internalFragment3.getViewModel().getCurrenProduct();
                        TestConfigData configData = (TestConfigData) internalFragment3.getViewModel().getConfig().d();
                        TestConfig result;
                        ProductSubscriptionInfo subscriptionInfo;
                        String buyUrl;
                        // The URL is null when the config data, its result or the subscription
                        // info is missing; the purchase is still started with null.
                        if (configData != null && (result = configData.getResult()) != null
                                && (subscriptionInfo = result.getProductSubscriptionInfo()) != null) {
                            buyUrl = subscriptionInfo.getBuyUrl();
                        } else {
                            buyUrl = null;
                        }
                        activity3.purchaseProduct(currenProduct, buyUrl);
                    }
                }
                return;


            case 4:
                s_2 dialogHolder2S = (s_2) first;
                IAPList fragment4 = (IAPList) second;
                int defaultMode = IAPList.DEFAULT_VALUE;
                l_2.f("$dialog", dialogHolder2S);
                l_2.f("this$0", fragment4);
                o_2 dialog4 = (o_2) dialogHolder2S.i;
                if (dialog4 != null) {
                    dialog4.a0();
                }
                FragmentActivity fragmentActivity4 = fragment4.getActivity();
                if (fragmentActivity4 != null) {
                    SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(fragmentActivity4);
                    l_2.e("getDefaultSharedPreferences(this)", defaultSharedPreferences2);
                    // Written before the task is finished and restarted, so the new MainActivity
                    // can read it; apply updates the in-memory preferences at once and writes to
                    // disk later.
                    defaultSharedPreferences2.edit().putString("goToOnStart", "profile").apply();
                    // The finishing activity can still start the new one.
                    fragmentActivity4.finishAffinity();
                    Intent intentMainActivity2 = new Intent(fragmentActivity4, MainActivity.class);
                    ContentUtilsKt.setSingleTopFlag(intentMainActivity2);
                    ContentUtilsKt.setNewDocumentFlag(intentMainActivity2);
                    fragmentActivity4.startActivity(intentMainActivity2);
                    // Must follow startActivity to take effect; 0 gives no enter animation.
                    fragmentActivity4.overridePendingTransition(0, R.anim.splashfadeout);
                }
                return;

            case 5:
                ProdConfigurationTopics fragment82 = (ProdConfigurationTopics) first;
                QuizLayoutBinding binding82 = (QuizLayoutBinding) second;
                int defaultIndex82 = ProdConfigurationTopics.DEFAULT_INDEX;
                l_2.f("this$0", fragment82);
                l_2.f("$this_with", binding82);
                // The binding's scrollView is cast to NestedScrollView before it is passed on.
                fragment82.showTrialDialog(fragment82.getProductViewModel(), (NestedScrollView) binding82.scrollView);
                return;

            case 6:
                s_2 dialogHolder6 = (s_2) first;
                ProdTest fragment9S = (ProdTest) second;
                int optionsIndex9S = ProdTest.START_INDEX;
                l_2.f("$dialog", dialogHolder6);
                l_2.f("this$0", fragment9S);
                o_2 dialog9S = (o_2) dialogHolder6.i;
                if (dialog9S != null) {
                    dialog9S.a0();
                }
                fragment9S.submitTest();
                return;

            case 7:
                s_2 dialogHolder2Sc = (s_2) first;
                ModeSettingsSheet modeSettings = (ModeSettingsSheet) second;
                int defaultModeSc = ModeSettingsSheet.DEFAULT_INDEX;
                l_2.f("$dialog", dialogHolder2Sc);
                l_2.f("this$0", modeSettings);
                o_2 dialogSc = (o_2) dialogHolder2Sc.i;
                if (dialogSc != null) {
                    dialogSc.a0();
                }
                ModeSettingsSheet modeSettingsSheet5 = modeSettings;
                // Only exam switches to practice; any other current mode, including none, switches
                // to exam.
                modeSettingsSheet5.getProductViewModel().changeMode((modeSettingsSheet5.getProductViewModel().getCurrenMode().d() == TestMode.exam) ? TestMode.practice : TestMode.exam);
                // The mode change is made before a0 is called on the sheet.
                modeSettingsSheet5.a0();
                return;

            default:
                s_2 dialogHolder2Sf = (s_2) first;
                SettingsSheet settingsSheet = (SettingsSheet) second;
                int defaultModeSf = SettingsSheet.NO_VALUE;
                l_2.f("$dialog", dialogHolder2Sf);
                l_2.f("this$0", settingsSheet);
                o_2 dialogSf = (o_2) dialogHolder2Sf.i;
                if (dialogSf != null) {
                    dialogSf.a0();
                }
                // The config is deleted before a0 is called on the sheet.
                settingsSheet.getProductViewModel().deleteConfig();
                settingsSheet.a0();
                return;

        }
    }
}
