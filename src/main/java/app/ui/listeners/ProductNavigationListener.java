package app.ui.listeners;

import com.sellador.mobile.app.ui.activity.ProductActivity;

import f1.m_2;
import f1.y;

/**
 * Logs every navigation destination change.
 */
public final class ProductNavigationListener implements m_2.b_2 {

    public final ProductActivity activity;

    public ProductNavigationListener(final ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final m_2 controller, final y destination) {
        String resultDestination;
        try {
            // If the id has no resource name, the lookup throws and the plain number is logged
            // instead, for example "Navigated to 42 ".
            resultDestination = activity.getResources().getResourceName(destination.p);
        } catch (final Throwable error) {
            resultDestination = Integer.toString(destination.p);
        }
        cc.a_2.a.a("Navigated to " + resultDestination + " ");
    }

}
