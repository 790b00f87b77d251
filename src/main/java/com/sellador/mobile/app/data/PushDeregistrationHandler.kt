package com.sellador.mobile.app.data

import androidx.lifecycle.a0

import com.sellador.mobile.app.App

internal class PushDeregistrationHandler(val provider: ApiProvider, val liveData: a0<GenericData>): (String) -> Unit {

    // Sends this device's push registration data to the server to remove it
    override fun invoke(token: String) {
        // Push token and email may be null; they are sent as they are.
        val pushToken = App.instance.fcmToken.d()
        val email = App.instance.userInfo.d()?.email
        val deviceId = App.instance.deviceId()
        // The token argument and the stored push token are sent as separate fields.
        val pushRegData = PushRegData(token, pushToken, email, deviceId)
        val scheduler = p9.a_2.b
        val onSuccess = DeregisterSuccessHandler(this.liveData)
        val onError = DeregisterErrorHandler(this.provider, this.liveData)
        this.provider
            .providerProduct.deregisterPush(this.provider.tenant, pushRegData)
            .e(scheduler)
            .b(scheduler)
            .c(g9.d_2<Unit>({ onSuccess(it) }, { onError(it) }))
    }
}
