/*
 * Gives screens observable holders for version, login, user, country, catalog and
 * push-deregistration results. Each request starts by handing the matching holder to
 * ApiProvider.INSTANCE. Screens call a load or action method, then observe the holder returned by
 * its getter. The catalog holder is the one owned by the App instance, so App and every view model
 * share its value.
 */
package com.sellador.mobile.app.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.ThirdPartyLoginData
import livedata.RequestLiveData

class MainViewModel(application: Application) : AndroidViewModel(application) {
    @get:JvmName("productCatalogLiveData") val productCatalog: MutableLiveData<ProductsData> =
        App.getInstance().productCatalog
    @get:JvmName("versionDataLiveData") val versionData = RequestLiveData<VersionData>()
    /**
     * login, signup and socialLogin all report into this one holder.
     */
    @get:JvmName("loginDataLiveData") val loginData = RequestLiveData<GenericData>()
    @get:JvmName("userDataLiveData") val userData = RequestLiveData<UserData>()
    /**
     * Private, but exposed through getDeregisterPushNotification().
     */
    private val deregisterPushNotification = RequestLiveData<GenericData>()
    @get:JvmName("countriesLiveData") val countries = RequestLiveData<ResultCounty>()
    @get:JvmName("accountProductTypeFilterOnlyProductsLiveData") val accountProductTypeFilterOnlyProducts = MutableLiveData<Boolean>(false)

    fun deregisterPushNotification() {
        ApiProvider.INSTANCE.deregisterPushNotification(deregisterPushNotification)
    }

    fun getCountries(): RequestLiveData<ResultCounty> {
        return this.countries
    }

    fun getDeregisterPushNotification(): RequestLiveData<GenericData> {
        return this.deregisterPushNotification
    }

    fun getLoginData(): RequestLiveData<GenericData> {
        return this.loginData
    }

    fun getProductCatalog(): MutableLiveData<ProductsData> {
        return this.productCatalog
    }

    fun getUserData(): RequestLiveData<UserData> {
        return this.userData
    }

    fun getVersion() {
        ApiProvider.INSTANCE.getVersion(versionData)
    }

    fun getVersionData(): RequestLiveData<VersionData> {
        return this.versionData
    }

    fun login(user: String, psw: String) {
        ApiProvider.INSTANCE.login(user, psw, this.loginData)
    }

    fun signup(user: String, psw: String) {
        ApiProvider.INSTANCE.signup(user, psw, this.loginData)
    }

    fun socialLogin(loginData: ThirdPartyLoginData) {
        ApiProvider.INSTANCE.socialLogin(loginData, this.loginData)
    }

    fun userData() {
        // Posts a LOADING value with success false before the request, so observers can show
        // progress; value= must run on the main thread.
        val data = UserData()
        data.success = false
        data.request_status = RequestStatus.LOADING
        this.userData.value = data

        ApiProvider.INSTANCE.userData(this.userData)
    }

    fun getAccountProductTypeFilterOnlyProducts(): MutableLiveData<Boolean> {
        return this.accountProductTypeFilterOnlyProducts
    }

    fun loadCountries() {
        ApiProvider.INSTANCE.getCountries(this.countries)
    }

    fun loadProductCatalog() {
        ApiProvider.INSTANCE.getProductCatalog(this.productCatalog)
    }
}
