/*
 * Observers attached on behalf of FragmentMy. Kind 0 receives the result of a product load: it
 * hides the progress dialog, then either opens ProductActivity with the loaded product or shows
 * the error through the base activity.
 */
package app.ui.listeners2;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.sellador.mobile.app.data.ProductData;
import com.sellador.mobile.app.data.Token;
import com.sellador.mobile.app.ui.activity.ProductActivity;
import com.sellador.mobile.app.ui.fragment.FragmentMy;

import app.ui.listeners.BaseIapActivity;

/**
 * Kind 0 expects a non-null ProductData, since its success is read without a check. Any other kind
 * only reruns selectCountry.
 */
public final class ProductObserver implements Observer<Object> {
    public final int kind;
    public final FragmentMy fragment;

    public ProductObserver(FragmentMy fragmentMy, int kind) {
        this.kind = kind;
        this.fragment = fragmentMy;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                FragmentMy fragmentMy = this.fragment;
                ProductData productData = (ProductData) value;
                BaseIapActivity activity = fragmentMy.getBaseActivity();
                if (activity != null) {
                    // The progress dialog is closed before the success check, so it goes away on
                    // both outcomes; if the base activity or its dialog is missing, this step is
                    // skipped.
                    Dialog progressDialog = activity.getProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (productData.getSuccess()) {
                    // requireActivity() throws IllegalStateException if the fragment is no longer
                    // attached.
                    FragmentActivity hostActivity = fragmentMy.requireActivity();
                    // The product reaches ProductActivity as the "product" intent extra.
                    fragmentMy.startActivity(new Intent(hostActivity, ProductActivity.class).putExtra("product", productData.getResult()));
                } else {
                    BaseIapActivity activity2 = fragmentMy.getBaseActivity();
                    if (activity2 != null) {
                        // On failure the whole ProductData is passed to showError with false, and
                        // no activity is started.
                        activity2.showError(productData, false);
                    }
                }
                break;
            default:
                FragmentMy fragmentMy2 = this.fragment;
                // The value itself is unused. Any emission, including null, only reruns
                // selectCountry.
                fragmentMy2.selectCountry();
                break;
        }
    }
}
