package app.signin;

import api.ApiClient;
import auth.AuthApis;

/**
 * Every subclass is tied to AuthApis.SIGN_IN together with the given client.
 */
public abstract  class BaseSignInRequest extends com.google.android.gms.common.api.internal.a_2 {
    public BaseSignInRequest(ApiClient client) {
        super(AuthApis.SIGN_IN, client);
    }
}
