/*
 * Submits the promo code typed into the details layout's search input when the keyboard fires its
 * search, send or done action. On such an action it hides the keyboard and clears the fragment's
 * stored promo code. For non-blank text it then asks the IAP view model for a price, using the
 * product's country, the product and the code. Any other action returns false, so the TextView's
 * default handling still runs.
 */
package app.ui.listeners2;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sellador.mobile.app.data.IAPViewModel;
import app.ui.binding.DetailsLayoutBinding;
import com.sellador.mobile.app.ui.fragment.IAPList;


public final class IapPromoEditorActionListener implements TextView.OnEditorActionListener {
    public final IAPList fragment;
    public final DetailsLayoutBinding binding;

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        IAPList iapList = this.fragment;
        DetailsLayoutBinding binding = this.binding;
        boolean handled;
        // Search, send and done actions submit the promo code
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE) {
            handled = false;
        } else {
            handled = true;
            iapList.hideKeyboard();
            Editable text = binding.searchInput.getText();
            String str;
            if (text == null) {
                str = null;
            } else {
                str = text.toString();
            }
            // A null Editable becomes an empty string, which the blank check below then skips.
            String promo = str;
            if (promo == null) {
                promo = "";
            }
            // The stored code is cleared before any new price request, and also when the typed
            // text is blank.
            iapList.setPromoCode((String)null);
            if (!kotlin.text.StringsKt.isBlank(promo)) {
                IAPViewModel iapViewModel = iapList.getIapViewModel();
                String country = iapList.getProductDetails().getProduct().getCountry();
                // A product without a country sends an empty string as the country.
                if (country == null) {
                    country = "";
                }
                iapViewModel.getPriceByCountryPromo(country, iapList.getProductDetails().getProduct(), promo);
            }
        }
        // Returning true tells the TextView that the action was consumed.
        return handled;
    }

    public IapPromoEditorActionListener(IAPList fragment, DetailsLayoutBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
    }
}
