package app.adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.o_2;

import app.util.ContentUtilsKt;
import app.ui.listeners2.ModeSettingsSheet;

import com.sellador.mobile.app.data.IapItemDetail;
import com.sellador.mobile.app.ui.activity.MainActivity;
import com.sellador.mobile.app.ui.fragment.IAPList;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode;
import com.sellador.mobile.app.ui.fragment.ProdTest;
import com.easyquizzz.mobile.app.R;

import da.l_2;
import da.s_2;

/**
 * Same pattern as MultiActionClickListener, with a different action table: first and second must
 * match the types cast in the branch for that action.
 */
public final class DialogActionClickListener
        implements View.OnClickListener
{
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
        // Action values other than 0 to 3 take the default branch, which casts to
        // ModeSettingsSheet.
        switch (action) {
            case 0:
                IapAdapter.IapViewHolder holder = (IapAdapter.IapViewHolder) first;
                IapAdapter adapter = (IapAdapter) second;
                l_2.f("this$0", holder);
                l_2.f("this$1", adapter);
                IapItemDetail iapItemDetail = holder.item;
                if (iapItemDetail != null) {
                    // Same as the purchase click, but sends MORE; a holder with no item does
                    // nothing.
                    adapter.actionListener.invoke(iapItemDetail, IapAdapter.IapAction.MORE);
                }
                return;

            case 1:
                s_2 dialogHolder1 = (s_2) first;
                IAPList fragment1 = (IAPList) second;
                int defaultValue1 = IAPList.DEFAULT_VALUE;
                l_2.f("$dialog", dialogHolder1);
                l_2.f("this$0", fragment1);
                o_2 dialog1 = (o_2) dialogHolder1.i;
                if (dialog1 != null) {
                    dialog1.a0();
                }
                FragmentActivity fragmentActivity1 = fragment1.getActivity();
                // Nothing after a0 runs if the fragment is no longer attached to an activity.
                if (fragmentActivity1 != null) {
                    SharedPreferences defaultSharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(fragmentActivity1);
                    l_2.e("getDefaultSharedPreferences(this)", defaultSharedPreferences1);
                    // Saved before the restart so MainActivity can read it on start.
                    defaultSharedPreferences1.edit().putString("goToOnStart", "profile").apply();
                    fragmentActivity1.finishAffinity();
                    Intent intentMainActivity1 = new Intent(fragmentActivity1, MainActivity.class);
                    ContentUtilsKt.setSingleTopFlag(intentMainActivity1);
                    ContentUtilsKt.setNewDocumentFlag(intentMainActivity1);
                    fragmentActivity1.startActivity(intentMainActivity1);
                    fragmentActivity1.overridePendingTransition(0, R.anim.splashfadeout);
                }
                return;


            case 2:
                s_2 dialogHolder2 = (s_2) first;
                ProdConfigurationMode fragment2 = (ProdConfigurationMode) second;
                int defaultMode2 = ProdConfigurationMode.DEFAULT_MODE;
                l_2.f("$dialog", dialogHolder2);
                l_2.f("this$0", fragment2);
                o_2 dialog2 = (o_2) dialogHolder2.i;
                if (dialog2 != null) {
                    dialog2.a0();
                }
                ComponentActivity activity = fragment2.getActivity();
                if (activity != null) {
                    // Goes back only when an activity is attached.
                    activity.onBackPressed();
                }
                return;


            case 3:
                s_2 dialogHolder2S = (s_2) first;
                ProdTest fragment9S = (ProdTest) second;
                int optionsIndex9S = ProdTest.START_INDEX;
                l_2.f("$dialog", dialogHolder2S);
                l_2.f("this$0", fragment9S);
                o_2 dialog9S = (o_2) dialogHolder2S.i;
                if (dialog9S != null) {
                    dialog9S.a0();
                }
                fragment9S.submitTest();
                return;

            default:
                s_2 dialogHolder2Sc = (s_2) first;
                ModeSettingsSheet modeSettings = (ModeSettingsSheet) second;
                int defaultModeSc = ModeSettingsSheet.DEFAULT_INDEX;
                l_2.f("$dialog", dialogHolder2Sc);
                l_2.f("this$0", modeSettings);
                o_2 dialogSc = (o_2) dialogHolder2Sc.i;
                if (dialogSc != null) {
                    dialogSc.a0();
                }
                // Only the icons are updated here; the mode is left unchanged.
                modeSettings.updateModeIcons();
                return;
        }
    }
}
