package app.ui.listeners2

import android.os.Bundle
import app.util.showAlert
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

/**
 * Facebook login callback for handling authentication results.
 */
class FacebookLoginCallback(private val fragment: LoginFragment) : FacebookCallback<LoginResult> {

    /**
     * Handles a successful login.
     */
    override fun onSuccess(loginResult: LoginResult) {
        // Hide the keyboard and show a progress dialog.
        fragment.hideKeyboard()
        // The dialog stays open while the Graph request runs; nothing in this class dismisses it.
        fragment.baseActivity?.progressDialog?.show()

        // Create a graph request to fetch the user's details.
        val graphRequest = GraphRequest.newMeRequest(
            loginResult.accessToken,
            FacebookProfileCallback(fragment, loginResult)
        )

        // Set the parameters for the request.
        val bundle = Bundle()
        // The Graph "me" request returns only a few default fields, so email must be asked for by
        // name.
        bundle.putString("fields", "id,name,email")
        graphRequest.parameters = bundle

        // Execute the request asynchronously.
        graphRequest.executeAsync()
    }

    /**
     * Handles a cancellation of the login process.
     */
    override fun onCancel() {
        // No action needed.
    }

    /**
     * Handles an exception during the login process.
     *
     * @param error The exception that occurred.
     */
    override fun onError(error: FacebookException) {
        // No alert is shown when baseActivity is null.
        fragment.baseActivity?.let { activity ->
            showAlert(activity, error.message ?: "", false)
        }
    }
}
