/*
 * Routes clicks from many screens through one listener. The int action picks a case, and the
 * untyped target is cast to the object that case expects, so each action must be paired with the
 * matching fragment, sheet or binding, or the cast throws ClassCastException. The cases cover
 * login help, closing sheets, navigation, the first-run country and intro flow, subscription
 * duration, test configuration saves and purchases. No state is kept between clicks; cases touch
 * only their target and shared state such as App's selected country and the product view model.
 */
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
import app.ui.binding.SwitchBinding;
import databinding.ItemRevealdataBinding;
import androidx.navigation.fragment.NavHostFragment;
import app.util.ContentUtilsKt;

import java.util.ArrayList;
import java.util.Locale;

public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Typed as Object so one class can serve every action; its real type is fixed by action.
     */
    public final Object target;

    public DispatchClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every action above 17 does nothing.
        switch (this.action) {
            case 0: {
                LoginFragment loginFragment = (LoginFragment) this.target;
                String string = loginFragment.getString(R.string.psw_lost_url);
                String language = App.Companion.getInstance().userSettings.getLanguage();
                // Fills the {0} placeholder of the lost-password URL with the user's language,
                // e.g. language de puts de where {0} was; when no language is set, the placeholder
                // is removed.
                String url = string.replace("{0}", language == null ? "" : language);
                // Opens the URL with ACTION_VIEW in whatever app handles it; if none can,
                // startActivity throws ActivityNotFoundException.
                loginFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            }
            case 1: {
                ExplainSheetFragment explainSheetFragment = (ExplainSheetFragment) this.target;
                explainSheetFragment.dismiss();
                return;
            }
            case 2: {
                FragmentLogin fragmentLogin = (FragmentLogin) this.target;
                NavHostFragment.findNavController(fragmentLogin).navigateUp();
                return;
            }
            case 3: {
                FragmentStartStart fragmentStartStart = (FragmentStartStart) this.target;
                CountyItem countyItem = fragmentStartStart.getCounty();
                // Nothing happens until a county has been chosen, so the screen stays put when the
                // selection is empty.
                if (countyItem != null) {
                    androidx.lifecycle.MutableLiveData<String> countryData = App.Companion.getInstance().selectedCountry;
                    String countryCode = null;
                    String country = countyItem.getCountry();
                    if (country != null) {
                        // Locale.ROOT keeps the lowercasing independent of the device language,
                        // e.g. DE becomes de even on a Turkish locale.
                        countryCode = country.toLowerCase(Locale.ROOT);
                    }
                    countryData.setValue(countryCode);
                    // Reads back the value just set; setValue applies at once, so this is the
                    // lowercased code, or null when the item had no country.
                    App.Companion.getInstance().updateCountry(App.Companion.getInstance().selectedCountry.getValue());
                    NavHostFragment.findNavController(fragmentStartStart).navigate(R.id.action_fragmentStartStart_to_fragmentStartType);
                }
                return;
            }
            case 4: {
                FragmentStartType fragmentStartType = (FragmentStartType) this.target;
                BaseIapActivity baseActivity = fragmentStartType.getBaseActivity();
                if (baseActivity != null) {
                    // Marks the intro as seen before restarting; the flag is skipped when no
                    // BaseIapActivity is attached.
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseActivity);
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    if (edit != null) {
                        SharedPreferences.Editor putBoolean = edit.putBoolean("intro", true);
                        if (putBoolean != null) {
                            putBoolean.apply();
                        }
                    }
                }
                FragmentActivity requireActivity = fragmentStartType.requireActivity();
                // Finishes this activity and those below it in the task, so pressing back in
                // MainActivity does not return to the intro screens.
                requireActivity.finishAffinity();
                Intent intent = new Intent(requireActivity, MainActivity.class);
                ContentUtilsKt.prepareIntent(intent);
                ContentUtilsKt.finalizeIntent(intent);
                requireActivity.startActivity(intent);
                // No enter animation for MainActivity, and a fade-out for the screen that is
                // leaving.
                requireActivity.overridePendingTransition(0, R.anim.splashfadeout);
                return;
            }
            case 5: {
                IAPList iAPList = (IAPList) this.target;
                int duration = iAPList.getIapViewModel().getDuration();
                IapDuration month = IapDuration.MONTH;
                // Acts only when the duration actually changes, so repeated taps on the month
                // option do not reset the views or reload products.
                if (duration != month.getV()) {
                    iAPList.getIapViewModel().setDuration(month.getV());
                    iAPList.updateDurationViews();
                    iAPList.refreshProducts();
                }
                return;
            }
            case 6: {
                IAPLogin iAPLogin = (IAPLogin) this.target;
                NavHostFragment.findNavController(iAPLogin).navigate(R.id.action_IAPLogin_to_IAPReg);
                return;
            }
            case 7: {
                IAPMore iAPMore = (IAPMore) this.target;
                // Hands the fragment's force action to the shared IAP view model before leaving,
                // so the screen returned to can read it.
                iAPMore.iapViewModel.getValue().setForceAction(iAPMore.getForceAction());
                NavHostFragment.findNavController(iAPMore).navigateUp();
                return;
            }
            case 8: {
                ProdConfigurationExam prodConfigurationExam = (ProdConfigurationExam) this.target;
                // The mode must be set to exam before saveConfig runs; the progress dialog is
                // shown in between when an activity is attached.
                prodConfigurationExam.getProductViewModel().getCurrenMode().setValue(TestMode.exam);
                BaseIapActivity baseActivity = prodConfigurationExam.getBaseActivity();
                if (baseActivity != null) {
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
                ComponentActivity activity = prodConfigurationMode.getActivity();
                if (activity != null) {
                    // Behaves like the system back key; nothing happens when the fragment is
                    // detached.
                    activity.onBackPressed();
                }
                return;
            }
            case 10: {
                ProdConfigurationTopics prodConfigurationTopics = (ProdConfigurationTopics) this.target;
                TestMode testMode = prodConfigurationTopics.getProductViewModel().getCurrenMode().getValue();
                // Without a selected mode, the topics are not saved and no progress dialog is
                // shown.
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
                    VoteResponse vote = null;
                    TestConfigData configData = prodConfigurationTopics.getProductViewModel().getConfig().getValue();
                    if (configData != null) {
                        // The vote stays null when no config has loaded, and saveTopics receives
                        // it as it is.
                        vote = configData.getVote();
                    }
                    productViewModel.saveTopics(arrayList, testMode, vote);
                }
                return;
            }
            case 11: {
                ProdConfigurationVote prodConfigurationVote = (ProdConfigurationVote) this.target;
                BaseIapActivity baseActivity = prodConfigurationVote.getBaseActivity();
                if (baseActivity != null) {
                    // Same purchase path as mode 1 of DialogClickListener: the buy URL comes from
                    // the config chain and may be null.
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
                View root = switchBinding.getRoot();
                // GONE rather than INVISIBLE, so the hidden panel also stops taking layout space.
                root.setVisibility(View.GONE);
                return;
            }
            case 13: {
                TestTopicsSheet testTopicsSheet = (TestTopicsSheet) this.target;
                testTopicsSheet.dismiss();
                return;
            }
            case 14: {
                ProdTestsList prodTestsList = (ProdTestsList) this.target;
                // A new sheet is built on each click; it is shown through the child fragment
                // manager so it belongs to the test list fragment, and it is cancelable so back or
                // an outside tap closes it.
                SettingsSheet settingsSheet = new SettingsSheet();
                settingsSheet.setCancelable(true);
                settingsSheet.show(prodTestsList.getChildFragmentManager(), "dialog");
                return;
            }
            case 15: {
                ResultFragment resultFragment = (ResultFragment) this.target;
                resultFragment.dismiss();
                return;
            }
            case 16: {
                ModeSettingsSheet modeSettingsSheet = (ModeSettingsSheet) this.target;
                modeSettingsSheet.dismiss();
                return;
            }
            case 17: {
                ItemRevealdataBinding itemRevealdataBinding = (ItemRevealdataBinding) this.target;
                // Forwards the tap to the reveal button so it runs that button's own click
                // handling.
                itemRevealdataBinding.revealButton.performClick();
                return;
            }
            default:
                return;
        }
    }
}
