package app.ui.listeners2

import app.util.showAlert
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.sellador.mobile.app.models.ThirdPartyLoginData
import org.json.JSONObject

/**
 * Answer of the Facebook Graph "me" request made after a Facebook login: the user's id, name and
 * e-mail go with the access token to the app's social login. The progress shown by
 * FacebookLoginCallback stays up until the login answers (LoginFragment's observers).
 */
class FacebookProfileCallback(private val fragment: LoginFragment, private val loginResult: LoginResult) :
    GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(obj: JSONObject?, response: GraphResponse?) {
        if (obj == null) {
            // The Graph request failed: nothing to log in with
            fragment.baseActivity?.progressDialog?.dismiss()
            fragment.baseActivity?.showAlert(response?.error?.errorMessage ?: "", true)
            return
        }
        fragment.getMainViewModel().socialLogin(
            ThirdPartyLoginData(
                provider = "facebook",
                token = loginResult.accessToken.token,
                userId = obj.optString("id"),
                email = obj.optString("email").takeIf { it.isNotEmpty() },
                fullName = obj.optString("name").takeIf { it.isNotEmpty() }
            )
        )
    }
}
