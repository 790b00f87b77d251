/*
 * Handles clicks on the buttons of a dialog shown over the ProdTest fragment. The integer mode
 * fixed at construction picks the action. Each action reads the dialog from a shared Kotlin
 * Ref.ObjectRef holder at click time, so the holder may be filled after the listener is built, and
 * a null element only skips the dismissal. Modes 0 and 2 force a restart of the active test, mode
 * 1 starts a purchase, and any other mode records that the newsletter popup was handled for the
 * current product and closes it.
 */
package app.ui.listeners2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.sellador.mobile.app.App;
import com.sellador.mobile.app.data.ProductViewModel;
import com.sellador.mobile.app.data.TestConfigData;
import com.sellador.mobile.app.models.Product;
import com.sellador.mobile.app.models.ProductSubscriptionInfo;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.models.TestConfig;
import com.sellador.mobile.app.models.TestInfo;
import com.sellador.mobile.app.ui.fragment.ProdTest;

import app.ui.listeners.BaseIapActivity;
import app.util.ActiveTestLookup;

import kotlin.jvm.internal.Ref;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ProdTest fragment;
    /**
     * Mutable holder owned by the caller; its element is expected to be a DialogFragment or null,
     * and is cast afresh on every click.
     */
    public final Ref.ObjectRef dialogRef;

    public DialogClickListener(Ref.ObjectRef dialogRef, ProdTest prodTest, int mode) {
        this.mode = mode;
        this.dialogRef = dialogRef;
        this.fragment = prodTest;
    }

    /**
     * Shorthand that fixes mode to 3, which has no case of its own and so always runs the default
     * newsletter branch.
     */
    public DialogClickListener(ProdTest prodTest, Ref.ObjectRef dialogRef) {
        this.mode = 3;
        this.fragment = prodTest;
        this.dialogRef = dialogRef;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Fallback used when no id can be found, so initTestForce and the preference key never
        // receive null.
        String empty = "";
        switch (this.mode) {
            case 0: {
                Ref.ObjectRef dialogRef = this.dialogRef;
                ProdTest prodTest = this.fragment;
                DialogFragment dialogFragment = (DialogFragment) dialogRef.element;
                // Dismissing first means the dialog is gone before the progress dialog appears.
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                BaseIapActivity activity = prodTest.getBaseActivity();
                if (activity != null) {
                    Dialog progressDialog = activity.getProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
                ProductViewModel viewModel = prodTest.getViewModel();
                String testId = null;
                // The active test and its id may both be missing; testId then stays null and the
                // empty fallback is passed on.
                RunningTestClientView testModel = ActiveTestLookup.find(prodTest);
                if (testModel != null) {
                    TestInfo test = testModel.getTest();
                    if (test != null) {
                        testId = test.getTestId();
                    }
                }
                // Forces a restart of the test by id; nothing in this listener hides the progress
                // dialog shown above.
                viewModel.initTestForce(testId != null ? testId : empty);
                return;
            }
            case 1: {
                Ref.ObjectRef dialogRef = this.dialogRef;
                ProdTest prodTest = this.fragment;
                DialogFragment dialogFragment = (DialogFragment) dialogRef.element;
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                // The purchase runs only while the fragment is attached to a BaseIapActivity;
                // otherwise the click only dismisses the dialog.
                BaseIapActivity activity = prodTest.getBaseActivity();
                if (activity != null) {
                    Product currenProduct = prodTest.getViewModel().getCurrenProduct();
                    String buyUrl = null;
                    // Walks config, result and subscription info; if any link is null, buyUrl
                    // stays null and purchaseProduct gets the product with a null URL.
                    TestConfigData testConfigData = (TestConfigData) prodTest.getViewModel().getConfig().getValue();
                    if (testConfigData != null) {
                        TestConfig testConfig = testConfigData.getResult();
                        if (testConfig != null) {
                            ProductSubscriptionInfo productSubscriptionInfo = testConfig.getProductSubscriptionInfo();
                            if (productSubscriptionInfo != null) {
                                buyUrl = productSubscriptionInfo.getBuyUrl();
                            }
                        }
                    }
                    activity.purchaseProduct(currenProduct, buyUrl);
                }
                return;
            }
            // Same steps as mode 0: dismiss, show progress, and force a restart of the active
            // test.
            case 2: {
                Ref.ObjectRef dialogRef = this.dialogRef;
                ProdTest prodTest = this.fragment;
                DialogFragment dialogFragment = (DialogFragment) dialogRef.element;
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                BaseIapActivity activity = prodTest.getBaseActivity();
                if (activity != null) {
                    Dialog progressDialog = activity.getProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
                ProductViewModel viewModel = prodTest.getViewModel();
                String testId = null;
                RunningTestClientView testModel = ActiveTestLookup.find(prodTest);
                if (testModel != null) {
                    TestInfo test = testModel.getTest();
                    if (test != null) {
                        testId = test.getTestId();
                    }
                }
                viewModel.initTestForce(testId != null ? testId : empty);
                return;
            }
            default: {
                ProdTest prodTest = this.fragment;
                Ref.ObjectRef dialogRef = this.dialogRef;
                // Reaches the default preferences through the App instance rather than the
                // fragment, so no attached activity is needed.
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance());
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                StringBuilder builder = new StringBuilder("popupNewsletterDone");
                String productId = null;
                RunningTestClientView testModel = ActiveTestLookup.find(prodTest);
                if (testModel != null) {
                    TestInfo test = testModel.getTest();
                    if (test != null) {
                        productId = test.getProductId();
                    }
                }
                // The key is the fixed prefix followed by the active test's product id, e.g.
                // product id p42 gives popupNewsletterDonep42; without a product id, only the
                // prefix is used. apply() writes the value in the background.
                editor.putBoolean(builder.append(productId != null ? productId : empty).toString(), true).apply();
                // The dialog is dismissed only after the flag is stored, and only if the holder
                // has been filled.
                DialogFragment dialogFragment = (DialogFragment) dialogRef.element;
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                return;
            }
        }
    }
}
