/*
 * Sends a sign-out call to the sign-in service over binder with transaction code 102, passing a
 * SignOutCallback that completes this request once the service replies. The parcel layout matches
 * RevokeAccessRequest: interface token, callback binder, then a presence flag and the client's
 * options.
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

public final class SignOutRequest extends BaseSignInRequest {
    public SignOutRequest(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final void doExecute(Api.AnyClient iface) throws RemoteException {
        SignInClient client = (SignInClient) iface;
        BaseProxy proxy = (SignInServiceProxy) client.getService();
        SignOutCallback callback = new SignOutCallback(this);
        Parcelable options = client.signInOptions;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(proxy.descriptor);
        data.writeStrongBinder(callback);
        // Flag 0 stands for no options; flag 1 is followed by the options' parcel form.
        if (options == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            options.writeToParcel(data, 0);
        }
        Parcel reply = Parcel.obtain();
        try {
            proxy.remote.transact(102, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
