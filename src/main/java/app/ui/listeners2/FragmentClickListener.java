/*
 * Dispatches a view click to one of ten actions picked by kind, which also fixes the fragment type
 * the target is cast to, so a mismatched pair throws ClassCastException on click. Kind 0 starts
 * Google sign-in after a Play services check, kinds 1, 6 and 7 press back on the host activity,
 * kinds 2 and 3 navigate up, kinds 4 and 8 and the default dismiss a sheet, and kind 5 switches
 * the mode to exam. Every case returns after its action, so none falls through.
 */
package app.ui.listeners2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.sellador.mobile.app.data.ProductViewModel;
import com.sellador.mobile.app.data.TestMode;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.models.TestInfo;
import com.sellador.mobile.app.ui.fragment.IAPList;
import com.sellador.mobile.app.ui.fragment.IAPLogin;
import com.sellador.mobile.app.ui.fragment.IAPLoginEmail;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationTopics;
import com.sellador.mobile.app.ui.fragment.ProdTestsList;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import androidx.navigation.fragment.NavHostFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment target;

    public FragmentClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // Only kind 8 assigns testId, and it stays null until a running test supplies one.
        String testId = null;
        switch (kind) {
            case 0:
                LoginFragment loginFragment = (LoginFragment) this.target;
                loginFragment.prepareSignIn();
                // prepareSignIn runs before the availability check, so it happens even when
                // sign-in is then abandoned.
                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                int status = availability.isGooglePlayServicesAvailable(loginFragment.requireContext());
                // Any status other than SUCCESS ends the click without starting sign-in, whether
                // or not a dialog is shown.
                if (status != ConnectionResult.SUCCESS) {
                    // Only user-recoverable errors get an error dialog
                    if (status == ConnectionResult.SERVICE_MISSING || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                            || status == ConnectionResult.SERVICE_DISABLED || status == ConnectionResult.SERVICE_INVALID) {
                        // getErrorDialog may return null, and then nothing is shown.
                        Dialog errorDialog = availability.getErrorDialog(loginFragment.requireActivity(), status, 0);
                        if (errorDialog != null) {
                            errorDialog.show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                GoogleSignInClient signInClient = loginFragment.mGoogleSignInClient;
                // Signing out first drops the cached account, so the sign-in intent asks for an
                // account again instead of reusing the previous one.
                signInClient.signOut();
                Intent intent = signInClient.getSignInIntent();
                // The result comes back to loginFragment under its own requestCode.
                loginFragment.startActivityForResult(intent, loginFragment.requestCode);
                return;
            case 1:
                IAPList iAPList = (IAPList) this.target;
                ComponentActivity listActivity = iAPList.getActivity();
                // A detached fragment has no activity, and the click then does nothing.
                if (listActivity != null) {
                    listActivity.onBackPressed();
                    return;
                }
                return;
            case 2:
                IAPLogin iAPLogin = (IAPLogin) this.target;
                // forceAction is cleared before the screen is left.
                iAPLogin.iapViewModel.getValue().setForceAction(null);
                NavHostFragment.findNavController(iAPLogin).navigateUp();
                return;
            case 3:
                IAPLoginEmail iAPLoginEmail = (IAPLoginEmail) this.target;
                NavHostFragment.findNavController(iAPLoginEmail).navigateUp();
                return;
            case 4:
                MarkedQuestionsSheet markedQuestionsSheet = (MarkedQuestionsSheet) this.target;
                markedQuestionsSheet.dismiss();
                return;
            case 5:
                ProdConfigurationMode prodConfigurationMode = (ProdConfigurationMode) this.target;
                // updateModeViews is called after the value is set, so exam is already stored when
                // it runs.
                prodConfigurationMode.getViewModel().getCurrenMode().setValue(TestMode.exam);
                prodConfigurationMode.updateModeViews();
                return;
            case 6:
                ProdConfigurationTopics prodConfigurationTopics = (ProdConfigurationTopics) this.target;
                ComponentActivity topicsActivity = prodConfigurationTopics.getActivity();
                if (topicsActivity != null) {
                    topicsActivity.onBackPressed();
                    return;
                }
                return;
            case 7:
                // ProdTestsList is used through its BaseProductFragment type to reach
                // getBaseActivity.
                BaseProductFragment baseProductFragment = (ProdTestsList) this.target;
                ComponentActivity testsActivity = baseProductFragment.getBaseActivity();
                if (testsActivity != null) {
                    testsActivity.onBackPressed();
                    return;
                }
                return;
            case 8:
                ResultFragment resultFragment = (ResultFragment) this.target;
                // The sheet is dismissed first, and its shared view model is still read afterwards
                // to call initTestForce with the current test id.
                resultFragment.dismiss();
                ProductViewModel model = resultFragment.getSharedViewModel();
                RunningTestClientView runningTest = resultFragment.getSharedViewModel().getCurrenTest().getValue();
                if (runningTest != null) {
                    TestInfo test = runningTest.getTest();
                    testId = test != null ? test.getTestId() : null;
                }
                // No running test, no test, or a null id all end up here, and initTestForce then
                // receives an empty string.
                if (testId == null) {
                    testId = "";
                }
                model.initTestForce(testId);
                return;
            default:
                // Any kind outside 0 to 8 lands here and expects a SettingsSheet target.
                SettingsSheet settingsSheet = (SettingsSheet) this.target;
                settingsSheet.dismiss();
                return;
        }
    }
}
