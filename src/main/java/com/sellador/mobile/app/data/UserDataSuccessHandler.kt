package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.models.ResultUserInfo

/**
 * Delivers the received user info.
 */
internal class UserDataSuccessHandler(private val liveData: MutableLiveData<UserData>)
    : (ResultUserInfo) -> Unit {

    /**
     * res.result is assigned as is, and request_status becomes DONE only on this success path.
     */
    override fun invoke(res: ResultUserInfo) {
        val d = UserData()
        d.data = res.result
        d.success = true
        d.request_status = RequestStatus.DONE
        liveData.postValue(d)
    }
}
