/*
 * Finishes a pending token login once the Graph me request returns. On success, the user id from
 * the JSON is added to the parameters and the login is completed. A failure ends the login with an
 * error result.
 */
package app.session

import android.os.Bundle
import com.facebook.FacebookException
import com.facebook.internal.Utility
import com.facebook.login.GetTokenLoginMethodHandler
import com.facebook.login.LoginClient
import org.json.JSONException
import org.json.JSONObject

class UserIdCallback(
    @JvmField val handler: GetTokenLoginMethodHandler,
    @JvmField val parameters: Bundle,
    @JvmField val request: LoginClient.Request
) : Utility.GraphMeRequestWithCacheCallback {
    override fun onFailure(error: FacebookException?) {
        handler.loginClient.complete(
            LoginClient.Result.createErrorResult(handler.loginClient.pendingRequest, "Caught exception", error?.message, null)
        )
    }

    override fun onSuccess(json: JSONObject?) {
        try {
            // getString throws JSONException when "id" is absent, and the catch turns that into an
            // error result. A null json stores a null id.
            parameters.putString("com.facebook.platform.extra.USER_ID", json?.getString("id"))
            handler.completeLogin(parameters, request)
        } catch (ex: JSONException) {
            handler.loginClient.complete(
                LoginClient.Result.createErrorResult(
                    handler.loginClient.pendingRequest,
                    "Caught exception", ex.message, null
                )
            )
        }
    }
}
