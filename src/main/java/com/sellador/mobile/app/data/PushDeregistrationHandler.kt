package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData

import com.sellador.mobile.app.App
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PushDeregistrationHandler(val provider: ApiProvider, val liveData: MutableLiveData<GenericData>): (String) -> Unit {

    // Sends this device's push registration data to the server to remove it
    override fun invoke(token: String) {
        // Push token and email may be null; they are sent as they are.
        val pushToken = App.instance.fcmToken.value
        val email = App.instance.userInfo.value?.email
        val deviceId = App.instance.deviceId()
        // The stored push token is the id to remove; the token argument is the fallback.
        val pushRegData = PushRegData(registrationId = pushToken ?: token, deviceId = deviceId, userEmail = email, userId = App.instance.userId)
        val scheduler = Schedulers.io()
        val onSuccess = DeregisterSuccessHandler(this.liveData)
        val onError = DeregisterErrorHandler(this.provider, this.liveData)
        this.provider
            .providerProduct.deregisterPush(this.provider.tenant, pushRegData)
            .subscribeOn(scheduler)
            .observeOn(scheduler)
            .subscribe({ onSuccess(it) }, { onError(it) })
    }
}
