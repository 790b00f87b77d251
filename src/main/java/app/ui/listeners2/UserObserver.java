/*
 * Observers attached on behalf of FragmentMy for account changes. Kind 0 takes a GenericData
 * result: on success it signs out through LoginManager and Google Sign-In, clears the stored user,
 * token and user data, empties the end-date list and redraws the screen as a guest; on failure it
 * shows the error unless the request is still loading. Any other kind takes a UserData load: on
 * success it stores the user and refreshes products, and in both outcomes it reruns selectCountry.
 */
package app.ui.listeners2;

import android.app.Dialog;
import android.content.SharedPreferences;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.App;
import com.sellador.mobile.app.data.GenericData;
import com.sellador.mobile.app.data.ProductsData;
import com.sellador.mobile.app.data.RequestStatus;
import com.sellador.mobile.app.data.UserData;
import com.sellador.mobile.app.models.UserInfo;
import com.sellador.mobile.app.ui.fragment.FragmentMy;

import app.ui.listeners.BaseIapActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import databinding.FragmentMyBinding;

public final class UserObserver implements Observer<Object> {
    public final int kind;
    public final FragmentMy fragment;

    public UserObserver(FragmentMy fragmentMy, int kind) {
        this.kind = kind;
        this.fragment = fragmentMy;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                FragmentMy fragmentMy = this.fragment;
                GenericData genericData = (GenericData) value;
                // A null value is skipped entirely, which leaves the progress dialog and
                // deregisterPushNotification untouched.
                if (genericData != null) {
                    // deregisterPushNotification is reset before the success check, so it is
                    // cleared on both outcomes.
                    fragmentMy.getMainViewModel().getDeregisterPushNotification().setValue(null);
                    BaseIapActivity activity = fragmentMy.getBaseActivity();
                    if (activity != null) {
                        Dialog progressDialog = activity.getProgressDialog();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    if (genericData.getSuccess()) {
                        // Emptying the end dates and then notifying the adapter makes the list
                        // show no items; the notify is skipped if the view or adapter is absent.
                        fragmentMy.getEndDateList().clear();
                        FragmentMyBinding binding = fragmentMy.getBinding();
                        RecyclerView recyclerView = binding.recyclerView;
                        if (recyclerView != null) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Log out of the login manager (which also disables express login)
                        LoginManager.getInstance().logOut();
                        GoogleSignInClient signInClient = fragmentMy.getGoogleSignInClient();
                        signInClient.signOut();
                        // User and token are nulled before clearUserData runs and before the
                        // catalog merge below reads the user back.
                        App.AppContextHolder.getInstance().user.setValue(null);
                        App.AppContextHolder.getInstance().token.setValue(null);
                        App.clearUserData();
                        ProductsData productsData = fragmentMy.getMainViewModel().getProductCatalog().getValue();
                        // Without a loaded catalog the owned-items merge is skipped.
                        if (productsData != null) {
                            UserInfo userInfo = App.AppContextHolder.getInstance().user.getValue();
                            productsData.mergeOwned(userInfo != null ? userInfo.getEndDates() : null);
                        }
                        fragmentMy.selectCountry();
                        // The screen shows the guest state (login button, no details or list).
                        fragmentMy.updateUserInfo();
                    } else if (genericData.getRequest_status() != RequestStatus.LOADING) {
                        // Reached only when the request is not LOADING, so a failure that is still
                        // pending shows no error.
                        BaseIapActivity activity2 = fragmentMy.getBaseActivity();
                        if (activity2 != null) {
                            activity2.showError(genericData, false);
                        }
                    }
                }
                break;
            default:
                FragmentMy fragmentMy2 = this.fragment;
                // This branch reads success without a null check, so it expects a non-null
                // UserData.
                UserData userData = (UserData) value;
                BaseIapActivity activity3 = fragmentMy2.getBaseActivity();
                if (activity3 != null) {
                    Dialog progressDialog2 = activity3.getProgressDialog();
                    if (progressDialog2 != null) {
                        progressDialog2.dismiss();
                    }
                }
                if (userData.getSuccess()) {
                    App.AppContextHolder.getInstance().user.setValue(userData.getData());
                    fragmentMy2.refreshProducts();
                    fragmentMy2.selectCountry();
                } else {
                    // An error is shown unless the request is loading, and a connection error
                    // stays hidden while a user is already stored. A stored user plus a connection
                    // error shows nothing, while with no stored user the error is shown.
                    if (userData.getRequest_status() != RequestStatus.LOADING && (App.AppContextHolder.getInstance().user.getValue() == null || !userData.getConnectionError())) {
                        BaseIapActivity activity4 = fragmentMy2.getBaseActivity();
                        if (activity4 != null) {
                            activity4.showError(userData, false);
                        }
                    }
                    // selectCountry also runs after a failure, just as it does after success.
                    fragmentMy2.selectCountry();
                }
                break;
        }
    }
}
