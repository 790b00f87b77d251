/*
 * Handles a successful test-initialisation response. It saves the returned test through the DAO
 * and records the test as last active in the stored config, both at top level and in the exam or
 * practice section. It then refreshes the offline cache, posts the result to the LiveData and
 * finally posts a sticky online NetStatusMessage.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.models.ResultRunningTestClientView
import org.greenrobot.eventbus.EventBus

class InitTestSuccessHandler(
    private val dao: OfflineProductDao,
    private val provider: ApiProvider,
    private val productId: String,
    private val liveData: MutableLiveData<RunningTestClientViewData>,
    private val testId: String,
    private val testMode: TestMode
) : (ResultRunningTestClientView) -> Unit
{
    override fun invoke(result: ResultRunningTestClientView)
    {
                val data = RunningTestClientViewData()
                data.success = true
                data.result = result.result
                data.request_status = RequestStatus.DONE


                // result.result!! throws before anything is posted if the response carries no
                // test. The third argument here is 0, while the offline fallback path passes 1.
                dao.updateTest(provider.tenant, result.result!!,0)
                val pair = dao.loadConfig(provider.tenant, productId)
                if (pair != null) {
                    pair.first?.lastActiveTestId = testId
                    if (testMode == TestMode.exam) {
                        pair.first?.exam?.lastActiveTestId = testId
                    } else if (testMode == TestMode.practice) {
                        pair.first?.practice?.lastActiveTestId = testId
                    }

                    dao.updateConfig(provider.tenant, productId, pair.first!!, pair.second)
                }
                provider.refreshOfflineProductCache()
                liveData.postValue(data)
EventBus.getDefault().postSticky(NetStatusMessage(true))

    }
}
