/*
 * Connects to the sign-in service through the GmsClient framework and keeps the options that
 * RevokeAccessRequest and SignOutRequest send with their calls. The constructor copies the given
 * options, or starts from a fresh builder, sets options2.i to a new random 16-byte value encoded
 * as Base64, and adds each scope from the client settings before building. createServiceInterface
 * turns the service binder into the SignInServiceProxy that the requests get back from
 * getService().
 */
package app.signin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import java.util.Arrays;
import java.util.Iterator;

import ipc.RandomHolder;

public final class SignInClient extends GmsClient {
    public final GoogleSignInOptions signInOptions;

    public SignInClient(Context context, Looper looper, ClientSettings settings,
                        GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks cbs, GoogleApiClient.OnConnectionFailedListener onFailedListener) {
        super(context, looper, 91, settings, cbs, onFailedListener);
        // Null options are allowed; the builder then starts from its own defaults.
        GoogleSignInOptions.Builder options2 = options != null ? new GoogleSignInOptions.Builder(options) : new GoogleSignInOptions.Builder();
        byte[] bytes = new byte[16];
        // A fresh value is drawn per client, so two clients built from the same options differ in
        // field i.
        RandomHolder.random.nextBytes(bytes);
        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
        options2.i = Base64.encodeToString(bytes, 11);
        if (!settings.scopes.isEmpty()) {
            Iterator iterator = settings.scopes.iterator();
            while (iterator.hasNext()) {
                Scope next = (Scope) iterator.next();
                Scope[] scopeArr = new Scope[0];
                // Settings scopes are added to the builder's set a, joining any scopes copied from
                // the given options.
                options2.a.add(next);
                options2.a.addAll(Arrays.asList(scopeArr));
            }
        }
        this.signInOptions = options2.build();
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        SignInServiceProxy proxy;
        // A null binder yields a null interface rather than a proxy.
        if (binder == null) {
            proxy = null;
        } else {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
            // The interface string must stay equal to getServiceDescriptor(). A local object is used
            // directly; otherwise the binder is wrapped in a proxy.
            proxy = local instanceof SignInServiceProxy ? (SignInServiceProxy) local : new SignInServiceProxy(binder);
        }
        return proxy;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }


    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }
}
