package app.ui.listeners2;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.sellador.mobile.app.App;
import com.sellador.mobile.app.data.CountyItem;
import com.sellador.mobile.app.data.IAPViewModel;
import com.sellador.mobile.app.data.IapDuration;
import com.sellador.mobile.app.data.ProductViewModel;
import com.sellador.mobile.app.data.TestConfigData;
import com.sellador.mobile.app.data.TestMode;
import com.sellador.mobile.app.models.Product;
import com.sellador.mobile.app.models.ProductSubscriptionInfo;
import com.sellador.mobile.app.models.TestConfig;
import com.sellador.mobile.app.models.Topic;
import com.sellador.mobile.app.models.VoteResponse;
import com.sellador.mobile.app.ui.activity.MainActivity;
import com.sellador.mobile.app.ui.fragment.FragmentLogin;
import com.sellador.mobile.app.ui.fragment.FragmentStartStart;
import com.sellador.mobile.app.ui.fragment.FragmentStartType;
import com.sellador.mobile.app.ui.fragment.IAPList;
import com.sellador.mobile.app.ui.fragment.IAPLogin;
import com.sellador.mobile.app.ui.fragment.IAPMore;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationTopics;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationVote;
import com.sellador.mobile.app.ui.fragment.ProdTestsList;
import com.easyquizzz.mobile.app.R;

import app.ui.listeners.BaseIapActivity;
import bindings.SwitchBinding;
import databinding.ItemRevealdataBinding;
import navhost.NavHostHelper;
import navigation.NavigationHelper;
import app.util.ContentUtilsKt;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One click listener shared by many screens. action picks the branch and target is cast to that
 * branch's type, so a mismatched pair throws ClassCastException on click.
 */
public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public DispatchClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every action above 18 falls to the password toggle branch, so target must then be that
        // field type.
        switch (this.action) {
            case 0: {
                LoginFragment loginFragment = (LoginFragment) this.target;
                da.l_2.f("this$0", loginFragment);
                String string = loginFragment.getString(R.string.psw_lost_url);
                da.l_2.e("getString(R.string.psw_lost_url)", string);
                String language = App.Companion.getInstance().userSettings.getLanguage();
                // A null language is passed on as an empty string, so the link is still built
                // before any language is chosen.
                String url = ka.k_2.r(string, "{0}", language == null ? "" : language, false);
                loginFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            }
            case 1: {
                ExplainSheetFragment explainSheetFragment = (ExplainSheetFragment) this.target;
                da.l_2.f("this$0", explainSheetFragment);
                explainSheetFragment.a0();
                return;
            }
            case 2: {
                FragmentLogin fragmentLogin = (FragmentLogin) this.target;
                da.l_2.f("this$0", fragmentLogin);
                NavHostHelper.findNavController(fragmentLogin).navigateUp();
                return;
            }
            case 3: {
                FragmentStartStart fragmentStartStart = (FragmentStartStart) this.target;
                da.l_2.f("this$0", fragmentStartStart);
                // The click does nothing until a country has been selected.
                CountyItem countyItem = fragmentStartStart.selectedItem;
                if (countyItem != null) {
                    androidx.lifecycle.a0 countryData = App.Companion.getInstance().selectedCountry;
                    String countryCode = null;
                    String country = countyItem.getCountry();
                    if (country != null) {
                        // Locale.ROOT keeps the code independent of the device locale, e.g. "IT"
                        // becomes "it" and not "ıt" under Turkish rules. A country without a code
                        // leaves countryCode null.
                        countryCode = country.toLowerCase(Locale.ROOT);
                        da.l_2.e("this as java.lang.String).toLowerCase(Locale.ROOT)", countryCode);
                    }
                    countryData.k(countryCode);
                    App.Companion.getInstance().updateCountry(App.Companion.getInstance().selectedCountry.getValue());
                    NavigationHelper.navigate(R.id.action_fragmentStartStart_to_fragmentStartType, NavHostHelper.findNavController(fragmentStartStart));
                }
                return;
            }
            case 4: {
                FragmentStartType fragmentStartType = (FragmentStartType) this.target;
                da.l_2.f("this$0", fragmentStartType);
                BaseIapActivity baseActivity = fragmentStartType.getBaseActivity();
                if (baseActivity != null) {
                    // The intro flag is written only when the base activity exists. apply() saves
                    // to disk asynchronously, so the write may still be pending when the
                    // activities are replaced below.
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseActivity);
                    da.l_2.e("getDefaultSharedPreferences(this)", defaultSharedPreferences);
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    if (edit != null) {
                        SharedPreferences.Editor putBoolean = edit.putBoolean("intro", true);
                        if (putBoolean != null) {
                            putBoolean.apply();
                        }
                    }
                }
                FragmentActivity requireActivity = fragmentStartType.requireActivity();
                // The current task's activities are finished before MainActivity starts, so back
                // does not return to the intro screens.
                requireActivity.finishAffinity();
                Intent intent = new Intent(requireActivity, MainActivity.class);
                ContentUtilsKt.prepareIntent(intent);
                ContentUtilsKt.finalizeIntent(intent);
                requireActivity.startActivity(intent);
                // 0 means no enter animation; only the fade-out plays.
                requireActivity.overridePendingTransition(0, R.anim.splashfadeout);
                return;
            }
            case 5: {
                IAPList iAPList = (IAPList) this.target;
                da.l_2.f("this$0", iAPList);
                int duration = iAPList.getIapViewModel().getDuration();
                IapDuration month = IapDuration.MONTH;
                // Tapping month while it is already selected does nothing, so products are not
                // reloaded on repeated taps.
                if (duration != month.getV()) {
                    iAPList.getIapViewModel().setDuration(month.getV());
                    iAPList.updateDurationViews();
                    iAPList.refreshProducts();
                }
                return;
            }
            case 6: {
                IAPLogin iAPLogin = (IAPLogin) this.target;
                da.l_2.f("this$0", iAPLogin);
                NavigationHelper.navigate(R.id.action_IAPLogin_to_IAPReg, NavHostHelper.findNavController(iAPLogin));
                return;
            }
            case 7: {
                IAPMore iAPMore = (IAPMore) this.target;
                da.l_2.f("this$0", iAPMore);
                ((IAPViewModel) iAPMore.iapViewModel.getValue()).setForceAction(iAPMore.getForceAction());
                NavHostHelper.findNavController(iAPMore).navigateUp();
                return;
            }
            case 8: {
                ProdConfigurationExam prodConfigurationExam = (ProdConfigurationExam) this.target;
                da.l_2.f("this$0", prodConfigurationExam);
                // The exam mode is set before saveConfig runs.
                prodConfigurationExam.getProductViewModel().getCurrenMode().k(TestMode.exam);
                BaseIapActivity baseActivity = prodConfigurationExam.getBaseActivity();
                if (baseActivity != null) {
                    // The progress dialog appears only when the activity and its dialog exist; the
                    // save runs either way.
                    Dialog progressDialog = baseActivity.getProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
                prodConfigurationExam.getProductViewModel().saveConfig();
                return;
            }
            case 9: {
                ProdConfigurationMode prodConfigurationMode = (ProdConfigurationMode) this.target;
                da.l_2.f("this$0", prodConfigurationMode);
                ComponentActivity activity = prodConfigurationMode.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 10: {
                ProdConfigurationTopics prodConfigurationTopics = (ProdConfigurationTopics) this.target;
                da.l_2.f("this$0", prodConfigurationTopics);
                TestMode testMode = (TestMode) prodConfigurationTopics.getProductViewModel().getCurrenMode().getValue();
                // Without a current mode no dialog is shown and no topics are saved.
                if (testMode != null) {
                    BaseIapActivity baseActivity = prodConfigurationTopics.getBaseActivity();
                    if (baseActivity != null) {
                        Dialog progressDialog = baseActivity.getProgressDialog();
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                    ProductViewModel productViewModel = prodConfigurationTopics.getProductViewModel();
                    ArrayList<Topic> arrayList = prodConfigurationTopics.topics;
                    // A missing config passes a null vote to saveTopics.
                    VoteResponse vote = null;
                    TestConfigData configData = (TestConfigData) prodConfigurationTopics.getProductViewModel().getConfig().getValue();
                    if (configData != null) {
                        vote = configData.getVote();
                    }
                    productViewModel.saveTopics(arrayList, testMode, vote);
                }
                return;
            }
            case 11: {
                ProdConfigurationVote prodConfigurationVote = (ProdConfigurationVote) this.target;
                da.l_2.f("this$0", prodConfigurationVote);
                BaseIapActivity baseActivity = prodConfigurationVote.getBaseActivity();
                // The purchase starts only inside the base activity. buyUrl stays null when any
                // link of the config chain is missing.
                if (baseActivity != null) {
                    Product currenProduct = prodConfigurationVote.getProductViewModel().getCurrenProduct();
                    String buyUrl = null;
                    TestConfigData configData = (TestConfigData) prodConfigurationVote.getProductViewModel().getConfig().getValue();
                    if (configData != null) {
                        TestConfig testConfig = configData.getResult();
                        if (testConfig != null) {
                            ProductSubscriptionInfo productSubscriptionInfo = testConfig.getProductSubscriptionInfo();
                            if (productSubscriptionInfo != null) {
                                buyUrl = productSubscriptionInfo.getBuyUrl();
                            }
                        }
                    }
                    baseActivity.purchaseProduct(currenProduct, buyUrl);
                }
                return;
            }
            case 12: {
                SwitchBinding switchBinding = (SwitchBinding) this.target;
                da.l_2.f("$this_with", switchBinding);
                View root = switchBinding.getRoot();
                da.l_2.e("root", root);
                // 8 is View.GONE, so the hidden panel also stops taking layout space.
                root.setVisibility(8);
                return;
            }
            case 13: {
                TestTopicsSheet testTopicsSheet = (TestTopicsSheet) this.target;
                da.l_2.f("this$0", testTopicsSheet);
                testTopicsSheet.a0();
                return;
            }
            case 14: {
                ProdTestsList prodTestsList = (ProdTestsList) this.target;
                da.l_2.f("this$0", prodTestsList);
                SettingsSheet settingsSheet = new SettingsSheet();
                settingsSheet.e0(true);
                settingsSheet.g0(prodTestsList.m(), "dialog");
                return;
            }
            case 15: {
                ResultFragment resultFragment = (ResultFragment) this.target;
                da.l_2.f("this$0", resultFragment);
                resultFragment.a0();
                return;
            }
            case 16: {
                ModeSettingsSheet modeSettingsSheet = (ModeSettingsSheet) this.target;
                da.l_2.f("this$0", modeSettingsSheet);
                modeSettingsSheet.a0();
                return;
            }
            case 17: {
                ItemRevealdataBinding itemRevealdataBinding = (ItemRevealdataBinding) this.target;
                da.l_2.f("$this_with", itemRevealdataBinding);
                // Forwards to the reveal button so both run the same click handler.
                itemRevealdataBinding.revealButton.performClick();
                return;
            }
            case 18: {
                a7.f_2 clearTextField = (a7.f_2) this.target;
                EditText editText = clearTextField.e;
                // Nothing runs when the field has no EditText.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextField.q();
                }
                return;
            }
            default: {
                a7.u_2 passwordToggleField = (a7.u_2) this.target;
                EditText editText = passwordToggleField.f;
                if (editText != null) {
                    // The cursor position is saved before the transformation changes and restored
                    // after it, so the cursor stays where the user left it.
                    int selectionEnd = editText.getSelectionEnd();
                    EditText editText2 = passwordToggleField.f;
                    // Masked text gets revealed, visible text gets masked again
                    if (editText2 != null && editText2.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordToggleField.f.setTransformationMethod(null);
                    } else {
                        passwordToggleField.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A negative value means there is no selection, so nothing is restored.
                    if (selectionEnd >= 0) {
                        passwordToggleField.f.setSelection(selectionEnd);
                    }
                    passwordToggleField.q();
                }
                return;
            }
        }
    }
}
