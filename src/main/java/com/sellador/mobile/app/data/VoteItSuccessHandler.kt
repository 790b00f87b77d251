/*
 * Copies the result of a successful vote into a fresh VoteResponseData marked success and DONE,
 * posts it, then sends a sticky NetStatusMessage(true) to report the network as reachable.
 */
package com.sellador.mobile.app.data

import livedata.ResponseLiveData
import org.greenrobot.eventbus.EventBus

/**
 * Delivers the result of a vote.
 */
internal class VoteItSuccessHandler(private val liveData: ResponseLiveData<VoteResponseData>)
    : (VoteResponseData) -> Unit {

    override fun invoke(response: VoteResponseData) {
        val result = VoteResponseData()
        result.success = true
        result.result = response.result
        result.request_status = RequestStatus.DONE
        liveData.postValue(result)
        EventBus.getDefault().postSticky(NetStatusMessage(true))
    }
}
