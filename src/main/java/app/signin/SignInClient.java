package app.signin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Iterator;

import api.ApiClient;
import base.ClientConfig;
import base.ServiceClient;
import ipc.RandomHolder;

public final class SignInClient extends ServiceClient {
    public final GoogleSignInOptions signInOptions;

    public SignInClient(Context context, Looper looper, ClientConfig settings,
                        GoogleSignInOptions options, ApiClient.ConnectedListener cbs, ApiClient.FailedListener onFailedListener) {
        super(context, looper, 91, settings, cbs, onFailedListener);
        // Null options start from an empty builder instead of copying existing options.
        GoogleSignInOptions.a_2 options2 = options != null ? new GoogleSignInOptions.a_2(options) : new GoogleSignInOptions.a_2();
        byte[] bytes = new byte[16];
        // 16 random bytes are 128 bits, which encode to 22 characters with the flags below. A new
        // value is made for every client.
        RandomHolder.random.nextBytes(bytes);
        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
        options2.i = Base64.encodeToString(bytes, 11);
        if (!settings.scopes.isEmpty()) {
            Iterator iterator = settings.scopes.iterator();
            while (iterator.hasNext()) {
                Scope next = (Scope) iterator.next();
                // The array is empty, so addAll adds nothing and each configured scope is added
                // exactly once.
                Scope[] scopeArr = new Scope[0];
                options2.a.add(next);
                options2.a.addAll(Arrays.asList(scopeArr));
            }
        }
        // Options are built once here. Sign-out and revoke requests send this same object.
        this.signInOptions = options2.a();
    }

    @Override
    public final IInterface createInterface(IBinder binder) {
        SignInServiceProxy proxy;
        if (binder == null) {
            proxy = null;
        } else {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
            // The interface string must stay equal to getDescriptor(). A local object is used
            // directly; otherwise the binder is wrapped in a proxy.
            proxy = local instanceof SignInServiceProxy ? (SignInServiceProxy) local : new SignInServiceProxy(binder);
        }
        return proxy;
    }

    @Override
    public final String getDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }


    @Override
    public final int getMinVersion() {
        return 12451000;
    }
}
