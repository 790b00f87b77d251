package app.ui.listeners;

import com.sellador.mobile.app.ui.activity.IapActivity;

import f1.m_2;
import f1.y;

/**
 * Logs every navigation destination change.
 */
public final class IapNavigationListener implements m_2.b_2 {

    public final IapActivity activity;

    public IapNavigationListener(final IapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final m_2 controller, final y destination) {
        String resultDestination;
        // getResourceName throws for an id that has no resource name. The raw number is logged
        // instead, for example "Navigated to 42 ".
        try {
            int actual = destination.p;
            resultDestination = activity.getResources().getResourceName(actual);
        } catch (Throwable exception) {
            resultDestination = Integer.toString(destination.p);
        }
        cc.a_2.a.a("Navigated to " + resultDestination + " ");
    }

}
