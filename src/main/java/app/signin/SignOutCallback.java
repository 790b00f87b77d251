/*
 * Passes the sign-out status from the service back to its SignOutRequest, which then completes
 * with that status.
 */
package app.signin;

import com.google.android.gms.common.api.Status;

public final class SignOutCallback extends BaseStatusCallback {
    public final SignOutRequest request;

    public SignOutCallback(SignOutRequest request) {
        super();
        this.request = request;
    }

    @Override
    public final void onSignOutComplete(Status status) {
        this.request.setResult(status);
    }
}
