package com.sellador.mobile.app.data

import livedata.ResponseLiveData
import org.greenrobot.eventbus.EventBus

/**
 * Delivers the result of a vote.
 */
internal class VoteItSuccessHandler(private val liveData: ResponseLiveData<VoteResponseData>)
    : (VoteResponseData) -> Unit {

    override fun invoke(data: VoteResponseData) {
        val d = VoteResponseData()
        d.success = true
        d.result = data.result
        d.request_status = RequestStatus.DONE
        liveData.postValue(d)
        // Sent after the result is delivered: a completed vote is reported as a working
        // connection.
        EventBus.getDefault().postSticky(NetStatusMessage(true))
    }
}
