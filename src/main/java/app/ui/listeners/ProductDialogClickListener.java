/*
 * Handles the confirm click of two dialogs, chosen by variant; both first dismiss the dialog held
 * in the shared reference. Variant 0 reads first as ProductsActivity and second as ProductData,
 * shows the progress dialog and hands the loaded product to the upload view model. Any other
 * variant reads first as GenericData and second as ProdTest, stores swipe_dialog as true in
 * default preferences when the data reports success, and posts the current test's index to the
 * view model's goTo event.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.sellador.mobile.app.App;
import com.sellador.mobile.app.data.GenericData;
import com.sellador.mobile.app.data.ProductData;
import com.sellador.mobile.app.data.UploadViewModel;
import com.sellador.mobile.app.models.Product;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.ui.activity.ProductsActivity;
import com.sellador.mobile.app.ui.fragment.ProdTest;

import java.util.Objects;

import livedata.SingleLiveEvent;
import app.util.ActiveTestLookup;
import app.util.ContentUtilsKt;
import kotlin.jvm.internal.Ref;

public final class ProductDialogClickListener implements View.OnClickListener {

    // 0: dialog shown by ProductsActivity, any other value: dialog shown by ProdTest
    public final int variant;
    public final Ref.ObjectRef<?> dialog;
    public final Object first;
    public final Object second;

    /**
     * first and second take different types per variant; a mismatch fails with ClassCastException
     * only at click time.
     */
    public ProductDialogClickListener(Ref.ObjectRef<?> dialog, Object first, Object second, int variant) {
        this.variant = variant;
        this.dialog = dialog;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View view) {
        switch (this.variant) {
            case 0: {
                ProductsActivity productsActivity = (ProductsActivity) this.first;
                ProductData data = (ProductData) this.second;
                // The holder may be empty; dismiss is called only when it holds a value.
                DialogFragment shownDialog = (DialogFragment) dialog.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                Dialog progressDialog = productsActivity.getProgressDialog();
                if (progressDialog != null) {
                    progressDialog.show();
                }
                UploadViewModel model = productsActivity.getUploadViewModel();
                Product result = data.getResult();
                // A null product throws NullPointerException here, after the dialog is dismissed
                // and the progress dialog shown.
                Objects.requireNonNull(result);
                model.uploadNeeded(result);
                return;
            }
            default: {
                GenericData checkbox = (GenericData) this.first;
                ProdTest prodTest = (ProdTest) this.second;
                DialogFragment shownDialog = (DialogFragment) dialog.element;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                // The flag is set only on success; a false result leaves any earlier stored value
                // in place.
                if (checkbox.getSuccess()) {
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.Companion.getInstance());
                    defaultSharedPreferences.edit().putBoolean("swipe_dialog", true).apply();
                }
                SingleLiveEvent<Integer> goTo = prodTest.getViewModel().getGoTo();
                // The lookup may find no running test, which the next line turns into index 0.
                RunningTestClientView current = ActiveTestLookup.find(prodTest);
                // With no current test view, index 0 is emitted.
                goTo.setValue(ContentUtilsKt.intOrZero(current != null ? current.getIndex() : null));
                return;
            }
        }
    }
}
