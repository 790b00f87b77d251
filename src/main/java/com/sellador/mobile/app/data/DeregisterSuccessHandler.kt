package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.App

internal class DeregisterSuccessHandler(val liveData: MutableLiveData<GenericData>): (Unit) -> Unit {

    /**
     * The call returns no payload, so success is a fresh GenericData with success = true.
     */
    override fun invoke(response: Unit) {
        val result = GenericData()
        result.success = true
        // the server holds no token for this device any more
        App.instance.fcmToken.postValue(null)
        liveData.postValue(result)
    }

}
