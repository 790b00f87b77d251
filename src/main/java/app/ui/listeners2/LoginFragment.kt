/*
 * Base login screen that wires email, Google and Facebook sign-in to a fragment-scoped
 * MainViewModel. initView must run before bindViews, because it builds the Google client and the
 * Facebook CallbackManager that bindViews and onActivityResult rely on. Sign-in results come back
 * through onActivityResult. A successful Google account is turned into a ThirdPartyLoginData and
 * passed to socialLogin, while Facebook results are forwarded to the CallbackManager. The outcome
 * reaches the screen through the loginData and userData observers.
 */
package app.ui.listeners2

import android.content.Intent
import android.view.View
import androidx.fragment.app.viewModels
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.MainViewModel
import com.sellador.mobile.app.data.ProductsData
import com.sellador.mobile.app.models.ThirdPartyLoginData
import app.ui.listeners.ActionClickListener
import app.ui.listeners.SubmitClickListener
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.ResponseObserver
import app.ui.listeners.ResultCallback
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QInputEditText
import com.sellador.mobile.app.ui.view.QTextView
import app.util.showAlert
import timber.log.Timber
import com.easyquizzz.mobile.app.R
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import org.json.JSONException

abstract class LoginFragment: BaseProductFragment() {
    private val RC_SIGN_IN = 1009
    @JvmField val requestCode = RC_SIGN_IN
    private var callbackManager: CallbackManager? = null
    private val viewModel by viewModels<MainViewModel>()
    val mainViewModel @JvmName("mainViewModelRef") get() = viewModel

    /**
     * Assigned only in initView, so calling signOut before initView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Every result goes to the Facebook CallbackManager first, and only the RC_SIGN_IN code is
     * then read as a Google sign-in result.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Before initView, callbackManager is null and Facebook results are dropped.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed, which the outer catch
                // handles.
                val account = task.getResult(ApiException::class.java)
                if (null!=account){
                    hideKeyboard()
                    baseActivity?.progressDialog?.show()
                    try {
                        // Missing name parts become empty strings and the joined name is trimmed,
                        // so a given name of "Ada" with no family name yields "Ada", and two
                        // missing parts yield "".
                        val lastName = account.familyName ?: ""
                        val firstName = account.givenName ?: ""
                        getMainViewModel().socialLogin(ThirdPartyLoginData(
                            fullName = "$firstName $lastName".trim(),
                            provider = "google",
                            token = account.idToken,
                            userId = account.id!!,
                            email = account.email,
                        ))
                    } catch (ex: JSONException){
                        // If the full payload throws JSONException, login is retried with only the
                        // provider, token and account id.
                        getMainViewModel().socialLogin(ThirdPartyLoginData(
                            provider = "google",
                            token = account.idToken,
                            userId = account.id!!,
                        ))
                    }
                }
            } catch (ex: ApiException) {
                // Sign-in failed
                Timber.d(ex)
                // The failure is logged and shown to the user together with the Google status
                // code.
                baseActivity?.let { activity ->
                    showAlert(activity, "signInResult:failed code=${ex.statusCode}", true)
                }
            }
        }
    }

    /**
     * Requests an ID token for the client id in resources, so account.idToken is filled in
     * onActivityResult.
     */
    final override fun initView() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken(getString(R.string.google_client_id))
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

        // Both observers use this fragment as lifecycle owner, so they stop delivering once it is
        // destroyed.
        getMainViewModel().loginData
            .observe(this, ResultCallback(1, this))

        getMainViewModel().userData
            .observe(this, ResponseObserver(ResponseObserver.LOGIN_RESPONSE, this))

        // Must exist before bindViews, which registers the Facebook callback on it.
        callbackManager = CallbackManager.Factory.create()
    }

    abstract fun onSheetHidden()

    fun prepareSignIn() = hideKeyboard()

    fun prepareLogin() = hideKeyboard()

    fun getMainViewModel(): MainViewModel {
        return viewModel
    }

    /**
     * Logs out of both providers, clears the app-wide user info and token, and drops owned items
     * from the current product catalog.
     */
    fun signOut(){
        LoginManager.getInstance()?.logOut()
        mGoogleSignInClient.signOut()
        App.AppContextHolder.get().userInfo.value = null
        App.AppContextHolder.get().token.value = null
        // When the catalog has no value, the merge is skipped.
        val productsData = getMainViewModel().productCatalog.value as ProductsData?
        productsData?.mergeOwned(null)
    }

    /**
     * Each view may be null, in which case it gets no listener. The Facebook callback is
     * registered on every call, whether or not a Facebook button was passed.
     */
    fun bindViews(
        passwordLost: QTextView?,
        login: QButton?,
        email: QInputEditText?,
        password: QInputEditText?,
        passwordRepeat: QInputEditText?,
        facebookLogin: View?,
        googleSignIn: View?,
        signUp: QButton?
    ) {

        login?.setOnClickListener(
            ActionClickListener(email, password, this, 1))

        passwordLost?.setOnClickListener(
            DispatchClickListener(
                0,
                this))

        googleSignIn?.setOnClickListener(
            FragmentClickListener(
                0,
                this))

        password?.setOnEditorActionListener(
            ImeDoneClickListener(login))

        passwordRepeat?.setOnEditorActionListener(
            ImeSearchClickListener(signUp))

        // Facebook login
        LoginManager.getInstance().registerCallback(
            callbackManager,
            FacebookLoginCallback(this))

        facebookLogin?.setOnClickListener(
            ClickDispatcher(
                1,
                this@LoginFragment))

        signUp?.setOnClickListener(
            SubmitClickListener(
                email,
                password,
                passwordRepeat,
                this,
                1))
    }
}
