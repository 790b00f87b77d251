package app.session

import androidx.fragment.app.FragmentActivity
import com.facebook.internal.PlatformServiceClient
import com.facebook.login.LoginClient

/**
 * Passes the request's application id and nonce to PlatformServiceClient.
 */
class LoginRequest(activity: FragmentActivity, request: LoginClient.Request) : PlatformServiceClient(activity, request.applicationId, request.nonce) {

}
