package app.signin;

import com.google.android.gms.common.api.Status;

public final class RevokeAccessCallback extends BaseStatusCallback {
    public final RevokeAccessRequest request;

    public RevokeAccessCallback(RevokeAccessRequest request2) {
        super();
        this.request = request2;
    }

    @Override
    public final void onRevokeAccessComplete(Status status) {
        this.request.e(status);
    }
}
