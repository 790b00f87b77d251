/*
 * Logs each destination that the IAP activity's navigation controller moves to, by the
 * destination's resource name when that name can be resolved. The activity is held only to reach
 * its Resources.
 */
package app.ui.listeners;

import com.sellador.mobile.app.ui.activity.IapActivity;

import android.os.Bundle;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import timber.log.Timber;

/**
 * Logs every navigation destination change.
 */
public final class IapNavigationListener implements NavController.OnDestinationChangedListener {

    public final IapActivity activity;

    public IapNavigationListener(final IapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(final NavController controller, final NavDestination destination, final Bundle arguments) {
        String resultDestination;
        try {
            // Any failure to resolve the id, such as an id with no resource entry, falls back to
            // logging the raw integer id.
            resultDestination = activity.getResources().getResourceName(destination.getId());
        } catch (Throwable exception) {
            resultDestination = Integer.toString(destination.getId());
        }
        Timber.d("Navigated to " + resultDestination + " ");
    }

}
