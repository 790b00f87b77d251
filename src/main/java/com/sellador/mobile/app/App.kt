package com.sellador.mobile.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import com.easyquizzz.mobile.app.R
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.Gson
import com.sellador.mobile.app.data.ApiProvider
import com.sellador.mobile.app.data.CountryLanguage
import com.sellador.mobile.app.data.CountyItem
import com.sellador.mobile.app.data.LangHelper
import com.sellador.mobile.app.data.ProductGroup
import com.sellador.mobile.app.data.ProductsData
import com.sellador.mobile.app.data.ResultCountryLanguage
import com.sellador.mobile.app.data.ResultLangStrings
import com.sellador.mobile.app.data.Token
import com.sellador.mobile.app.models.MobileConfigData
import com.sellador.mobile.app.models.UserInfo
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale

/**
 * The application: one instance, set before any screen is built. It holds the app-wide state
 * (user, token, country, catalog, hand-offs between screens) and keeps what must survive a restart
 * in the default shared preferences. Several names reach the same value, as the screens use them.
 */
class App : Application() {

    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(this)

    val langHelper by lazy { LangHelper(this) }

    // the signed-in user; null for a guest; every write is saved beside the token for the next start
    @JvmField val userInfo = object : MutableLiveData<UserInfo?>() {
        override fun setValue(value: UserInfo?) { storeUser(value); super.setValue(value) } // postValue ends here too
    }
    @JvmField val user = userInfo
    val userPrefs = UserPrefs()

    // the access token; every write is kept at once for the interceptors and saved for the next start
    @JvmField val token = object : MutableLiveData<Token?>() {
        override fun setValue(value: Token?) { storeToken(value); super.setValue(value) }
        override fun postValue(value: Token?) { storeToken(value); super.postValue(value) }
    }
    @Volatile private var currentToken: Token? = null
    val tokenStore = TokenStore()
    val sessionStore = SessionStore()

    // the selected country, lower case
    @JvmField val selectedCountry = MutableLiveData<String?>()
    val countryData get() = selectedCountry
    val countryLiveData get() = selectedCountry
    val countryCode get() = selectedCountry
    val settings = CountrySettings()
    @JvmField val userSettings = CountrySettings()
    val userStore = UserStore()

    @JvmField val counties = MutableLiveData<ArrayList<CountyItem>?>()
    val countries get() = counties
    val countyList get() = counties
    val countryLanguages = MutableLiveData<HashMap<String, CountryLanguage>?>()
    // the server's answers that loadLanguages asks for: online texts and each country's language
    val onlineStrings = MutableLiveData<ResultLangStrings>()
    val countriesLanguage = MutableLiveData<ResultCountryLanguage>()

    val cqMode = MutableStateFlow(false)
    val dumpsEnabled = MutableLiveData(false)
    @JvmField val contactPath = MutableLiveData<String?>("contact")
    val config = MutableLiveData<MobileConfigData?>()
    val fcmToken = MutableLiveData<String?>()

    val productCatalog = MutableLiveData<ProductsData>()
    val products get() = productCatalog

    // hand-offs: the super-category opened from home, and the category whose products are listed
    var currentSuperCategory: ProductGroup? = null
    var selectedCategoryGroup by ::currentSuperCategory
    var superCategoryGroup by ::currentSuperCategory
    var productGroup: ProductGroup? = null
    var selectedProductGroup by ::productGroup
    var currentCategory by ::productGroup
    var categoryGroup by ::productGroup

    // ids of the products whose tests are stored for offline use
    var offlineProducts: Set<String> = emptySet()
    var cachedProductIds by ::offlineProducts

    var screenWidth = 340
    var layoutWidth by ::screenWidth

    var locale: Locale = Locale.getDefault()

    var guestUserId: String? = null

    val userId: String get() = userInfo.value?.userId ?: guestUserId ?: "guest"

    override fun onCreate() {
        super.onCreate()
        instance = this
        guestUserId = prefs.getString("guestUserId", null)
        selectedCountry.value = prefs.getString("country", null)
        prefs.getString("token", null)?.let { token.value = Gson().fromJson(it, Token::class.java) }
        prefs.getString("user", null)?.let { userInfo.value = Gson().fromJson(it, UserInfo::class.java) }
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.google_app_id))
                .setApiKey(getString(R.string.google_api_key))
                .setProjectId(getString(R.string.project_id))
                .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                .build())
        }
        // Facebook sign-in: the SDK reads its app id and client token from the manifest
        @Suppress("DEPRECATION") if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(this)
        ApiProvider.INSTANCE.refreshOfflineProductCache()
        onlineStrings.observeForever { it?.result?.let(langHelper::loadOnlineStrings) }
        countriesLanguage.observeForever {
            if (it?.success == true) countryLanguages.value = it.result
            applyLanguage(selectedCountry.value)
        }
    }

    /** Started by the splash: the server's texts replace the bundled ones, and the country's language picks them. */
    fun loadLanguages() {
        ApiProvider.INSTANCE.loadOnlineStrings(onlineStrings)
        ApiProvider.INSTANCE.getCountriesLanguage(countriesLanguage)
    }

    /** The texts follow the language of the country (a key of countryLanguages, any case); unknown ones keep it. */
    private fun applyLanguage(country: String?) {
        countryLanguages.value?.entries?.firstOrNull { it.key.equals(country, true) }?.value?.language
            ?.let { locale = Locale(it) }
    }

    private fun storeToken(value: Token?) {
        currentToken = value
        prefs.edit().putString("token", value?.let { Gson().toJson(it) }).apply()
    }

    private fun storeUser(value: UserInfo?) {
        prefs.edit().putString("user", value?.let { Gson().toJson(it) }).apply()
    }

    fun setCountry(country: String?) {
        val code = country?.lowercase()
        selectedCountry.postValue(code)
        applyLanguage(code)
        prefs.edit().putString("country", code).apply()
    }
    fun applyCountry(country: String?) = setCountry(country)
    fun selectCountry(country: String?) = setCountry(country)
    fun updateCountry(country: String?) = setCountry(country)
    fun saveCountry(country: String?) = setCountry(country)

    /** The user as one line of text, e.g. for an error report. */
    fun getUserInfo(): String = userInfo.value?.let { "${it.userId} ${it.email.orEmpty()}" } ?: userId

    @SuppressLint("HardwareIds")
    fun deviceId(): String =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: prefs.getString("deviceId", null)
            ?: java.util.UUID.randomUUID().toString().also { prefs.edit().putString("deviceId", it).apply() }

    fun clearSession() {
        sessionStore.session = null
    }

    inner class UserPrefs {
        fun getUserObject(): UserInfo? = userInfo.value
    }

    inner class TokenStore {
        var token: Token?
            get() = currentToken
            set(value) = this@App.token.postValue(value)
    }

    class SessionStore {
        var session: Any? = null
    }

    inner class CountrySettings {
        fun getCountry(): String? = selectedCountry.value
        fun country(): String? = selectedCountry.value
        fun getLanguage(): String = locale.language
    }

    inner class UserStore {
        val country: String? get() = selectedCountry.value
    }

    companion object {
        @get:JvmName("instanceValue")
        lateinit var instance: App

        @JvmStatic fun getInstance(): App = instance
        fun instance(): App = instance
        fun get(): App = instance
        fun appContext(): App = instance
        fun getAppContext(): App = instance
        fun getContext(): App = instance
        fun applicationContext(): Context = instance.applicationContext

        val readPermissions: Collection<String>? = listOf("email", "public_profile")

        /** Forgets the user and the token: the app goes back to the guest state. */
        @JvmStatic fun clearUserData() {
            instance.token.postValue(null)
            instance.userInfo.postValue(null)
            instance.clearSession()
        }

        fun logout() = clearUserData()
    }

    object AppContextHolder {
        fun get(): App = instance
        fun instance(): App = instance
        @JvmStatic fun getInstance(): App = instance
        @JvmStatic fun getComponent(): App = instance
        val app: App get() = instance
        val context: Context get() = instance
        fun appContext(): Context = instance
    }

    object ContextHolder {
        val instance: App get() = App.instance
    }
}
