/*
 * Observes Boolean LiveData events on the ProdTest screen; the type chosen at construction decides
 * which event is handled. Type 0 handles the navigate-to-config flag by resetting it to null and
 * navigating to the product configuration destination. Any other type handles the start-offline
 * flag by resetting it and, only when the value was true, simulating a click on the toolbar's
 * offline status view.
 */
package app.ui.listeners2;

import android.view.View;

import app.ui.binding.MainLayoutBinding;
import app.ui.binding.ToolbarBinding;
import com.sellador.mobile.app.ui.fragment.ProdTest;
import com.easyquizzz.mobile.app.R;

import androidx.lifecycle.Observer;

import androidx.navigation.fragment.NavHostFragment;

public final class ProdTestObserver implements Observer {
    public final int type;
    public final ProdTest fragment;

    @Override
    public final void onChanged(Object value) {
        switch (type) {
            case 0: {
                ProdTest prodTest = this.fragment;
                Boolean bool = (Boolean) value;
                if (bool != null) {
                    // Setting null first means the callback fired by this reset skips the null
                    // check, so each event acts once. Any non-null value, false included,
                    // navigates.
                    prodTest.getViewModel().getNavToConfig().setValue(null);
                    NavHostFragment.findNavController(prodTest).navigate(R.id.action_prodTest_to_prodConfiguration);
                }
                break;
            }
            default: {
                ProdTest prodTest2 = this.fragment;
                Boolean bool2 = (Boolean) value;
                if (bool2 != null) {
                    prodTest2.getViewModel().getStartOffline().setValue(null);
                    // Unlike type 0, a false value here only clears the flag.
                    if (bool2) {
                        // Any null link in the binding chain skips the click without an error.
                        MainLayoutBinding binding = prodTest2.binding;
                        if (binding != null) {
                            ToolbarBinding toolbar = binding.toolbarBinding;
                            if (toolbar != null) {
                                View status = toolbar.offlineStatus;
                                if (status != null) {
                                    status.performClick();
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    public ProdTestObserver(ProdTest fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
