package app.signin;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * Every subclass is tied to Auth.GOOGLE_SIGN_IN_API together with the given client.
 */
public abstract  class BaseSignInRequest extends BaseImplementation.ApiMethodImpl {
    public BaseSignInRequest(GoogleApiClient client) {
        super(Auth.GOOGLE_SIGN_IN_API, client);
    }
}
