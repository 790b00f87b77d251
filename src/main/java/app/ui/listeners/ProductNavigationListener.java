/*
 * Logs each destination reached in the product activity's navigation graph, naming it by its
 * resource entry where possible. The activity reference serves only to look up Resources.
 */
package app.ui.listeners;

import com.sellador.mobile.app.ui.activity.ProductActivity;

import android.os.Bundle;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import timber.log.Timber;

/**
 * Logs every navigation destination change.
 */
public final class ProductNavigationListener implements NavController.OnDestinationChangedListener {

    public final ProductActivity activity;

    public ProductNavigationListener(final ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(final NavController controller, final NavDestination destination, final Bundle arguments) {
        String resultDestination;
        try {
            // If the lookup throws, for example because the id has no resource entry, the numeric
            // id is logged instead.
            resultDestination = activity.getResources().getResourceName(destination.getId());
        } catch (final Throwable error) {
            resultDestination = Integer.toString(destination.getId());
        }
        Timber.d("Navigated to " + resultDestination + " ");
    }

}
