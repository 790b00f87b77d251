/*
 * Routes the service's revoke-access reply back to the waiting RevokeAccessRequest by setting the
 * received status as its result.
 */
package app.signin;

import com.google.android.gms.common.api.Status;

public final class RevokeAccessCallback extends BaseStatusCallback {
    public final RevokeAccessRequest request;

    public RevokeAccessCallback(RevokeAccessRequest request) {
        super();
        this.request = request;
    }

    @Override
    public final void onRevokeAccessComplete(Status status) {
        this.request.setResult(status);
    }
}
