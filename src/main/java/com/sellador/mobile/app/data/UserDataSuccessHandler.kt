package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.models.ResultUserInfo

/**
 * Delivers the received user info.
 */
internal class UserDataSuccessHandler(private val liveData: MutableLiveData<UserData>)
    : (ResultUserInfo) -> Unit {

    /**
     * response.result is assigned as is, and request_status becomes DONE only on this success path.
     */
    override fun invoke(response: ResultUserInfo) {
        val data = UserData()
        data.data = response.result
        data.success = true
        data.request_status = RequestStatus.DONE
        liveData.postValue(data)
    }
}
