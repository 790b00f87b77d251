/*
 * Sends a revoke-access call to the sign-in service over binder, passing a RevokeAccessCallback
 * that later completes this request with the service's status. The parcel carries the interface
 * token, the callback binder, then the client's sign-in options behind a presence flag.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import ipc.BaseProxy;

public final class RevokeAccessRequest extends BaseSignInRequest {
    public RevokeAccessRequest(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final void doExecute(Api.AnyClient iface) throws RemoteException {
        SignInClient client = (SignInClient) iface;
        BaseProxy proxy = (SignInServiceProxy) client.getService();
        RevokeAccessCallback callback = new RevokeAccessCallback(this);
        Parcelable options = client.signInOptions;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(proxy.descriptor);
        data.writeStrongBinder(callback);
        // Flag 0 marks absent options; flag 1 is followed by the options' own parcel form.
        if (options == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            options.writeToParcel(data, 0);
        }
        Parcel reply = Parcel.obtain();
        try {
            proxy.remote.transact(103, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
