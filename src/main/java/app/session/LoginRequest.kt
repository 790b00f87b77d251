package app.session

import androidx.fragment.app.s_2
import platform.ServiceClient

/**
 * Passes the request's application id and nonce to ServiceClient.
 */
class LoginRequest(activity: s_2, request: LoginClient.Request) : ServiceClient(activity, request.applicationId, request.nonce) {

}
