/*
 * Gives both status callbacks a default that throws UnsupportedOperationException, so a subclass
 * overrides only the callback it expects.
 */
package app.signin;

import com.google.android.gms.common.api.Status;

public class BaseStatusCallback extends StatusCallback {

    @Override
    public void onRevokeAccessComplete(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSignOutComplete(Status status) {
        throw new UnsupportedOperationException();
    }
}
