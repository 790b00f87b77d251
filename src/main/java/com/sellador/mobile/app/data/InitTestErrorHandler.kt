/*
 * Handles a failed test-initialisation call. On a network error it tries the DAO's offline copy of
 * the test. If that copy exists, the handler marks the test as last active in the stored config,
 * refreshes the provider's offline cache, wipes answers and timing when the action is
 * "force_create", and posts the cached result as a success. Every other failure is logged and
 * posted as an unsuccessful RunningTestClientViewData with an ErrorDetail, the HTTP code and
 * messages parsed from the error body; this includes a network error that has no offline copy. A
 * sticky NetStatusMessage is posted first in every case, carrying false for network errors.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.models.InitData
import com.sellador.mobile.app.models.InlineResponse400
import app.util.intOrZero
import app.util.isNetworkError
import retrofit2.HttpException
import retrofit2.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.util.ArrayList

class InitTestErrorHandler(
    private val dao: OfflineProductDao,
    private val provider: ApiProvider,
    private val testId: String,
    private val liveData: MutableLiveData<RunningTestClientViewData>,
    private val productId: String,
    private val initData: InitData,
    private val testMode: TestMode)
    : (Throwable) -> Unit
{
    override fun invoke(error: Throwable) {
        // Sticky, so subscribers that register later still receive the latest status.
        EventBus.getDefault().postSticky(NetStatusMessage(!error.isNetworkError))
        if (error.isNetworkError) {
            // A null here means no offline copy exists for this tenant and test, so control falls
            // through to the error path below.
            val offlineProductTest = dao.getOfflineProductTest(provider.tenant, testId)
            if (offlineProductTest != null) {
                val data = RunningTestClientViewData()
                data.success = true
                data.cacheVersion = true
                data.request_status = RequestStatus.DONE
                data.result = offlineProductTest.readItem()


                // The first element of the pair is the config that gets edited; the second is
                // passed back unchanged to updateConfig.
                val pair = dao.loadConfig(provider.tenant, productId)
                if (pair != null) {

                    // Only the section that matches testMode records this test. In any other mode
                    // the ids stay as they were, but the config is still written back.
                    if (testMode == TestMode.exam) {
                        pair.first?.exam?.lastActiveTestId = testId
                    } else if (testMode == TestMode.practice) {
                        pair.first?.practice?.lastActiveTestId = testId
                    }

                    // pair.first!! throws if the stored pair holds no config object.
                    dao.updateConfig(provider.tenant, productId, pair.first!!, pair.second)
                }
                provider.refreshOfflineProductCache()

                // With force_create the cached test is restarted locally: all answers are cleared,
                // the test state and timer are reset, and the result is saved back through the
                // DAO.
                if (initData.action == "force_create") {

                    // Every option flag from a to o and hasBeenAnswered are set to false, and
                    // correct is set to null, for each stored solution.
                    data.result?.userSolution?.let {
                        for (solution in it.iterator()) {
                            solution.a = false
                            solution.b = false
                            solution.c = false
                            solution.d = false
                            solution.e = false
                            solution.f = false
                            solution.g = false
                            solution.h = false
                            solution.i = false
                            solution.j = false
                            solution.k = false
                            solution.l = false
                            solution.m = false
                            solution.n = false
                            solution.o = false
                            solution.hasBeenAnswered = false

                            solution.correct = null
                        }
                    }
                    // The test-level reset runs once, after the per-solution loop.
                    data.result?.let {
                        it.markedQuestions = ArrayList()
                        it.nRightQuestion = null
                        it.submittedResult = false
                        it.hideSolution = true
                        it.pause = false

                        // The timer source depends on whether practice's last active id is this
                        // test; the block above has just set that id when testMode is practice.
                        // Otherwise the exam time is used. Minutes become milliseconds: a current
                        // of 30 gives 30*60*1000 = 1,800,000. A missing value goes through
                        // intOrZero first.
                        if (pair?.first?.practice?.lastActiveTestId == testId) {
                            it.timeToFinish =
                                (pair?.first?.practice?.time?.current.intOrZero * 60 * 1000).toLong()
                        } else {
                            it.timeToFinish =
                                (pair?.first?.exam?.time?.current.intOrZero * 60 * 1000).toLong()
                        }
                    }
                    data.result?.let {
                        // Saved with 1 as the third argument, where the success handler passes 0.
                        dao.updateTest(provider.tenant, it, 1)
                    }
                }
                // Posting the cached data ends handling here, so none of the error fields are
                // filled.
                liveData.postValue(data)
                return
            }
        }
        // Reached for non-network errors and for network errors that have no offline test.
        val detail = ErrorDetail(productId, testId, "initTest")
        Timber.e(error)
        // The object is created by reflection through newInstance, which needs a no-argument
        // constructor; apply then sets the failure fields on it.
        liveData.postValue(RunningTestClientViewData::class.java.newInstance().apply {
            success = false
            errorDetail = detail
            error_throwable = error
            if (error is HttpException) {
                http_code = error.code()
                message = error.message()
                // Parsing takes two passes. GenericData may set message, error_description and
                // code, and then InlineResponse400's error.msg, when present, overrides
                // error_description. Each pass catches its own exception, so a body matching only
                // one shape still fills what it can.
                fun getErrorMessage(err: String?) {
                    if (err != null) {
                        try {
                            var genericError: GenericData? = Gson().fromJson(
                                err,
                                object : TypeToken<GenericData>() {}.type
                            )
                            genericError?.message?.let {
                                message = it
                            }
                            genericError?.error_description?.let {
                                error_description = it
                            }
                            genericError?.code?.let {
                                code = it
                            }
                        } catch (ex: Exception) {
                            Timber.e(ex)
                        }
                        try {
                            var errorResponse: InlineResponse400? = Gson().fromJson(
                                err,
                                object : TypeToken<InlineResponse400>() {}.type
                            )
                            errorResponse?.error?.msg?.let {
                                error_description = it
                            }
                        } catch (ex: Exception) {
                        }
                    }
                }

                fun getErrorMessageFromResponse(response: Response<*>?) {
                    try {
                        // Reading the error body can fail. Such a failure is logged, and the code
                        // and message already taken from the HttpException remain.
                        getErrorMessage(response?.errorBody()?.string())
                    } catch (ex: Throwable) {
                        Timber.e(ex)
                    }
                }
                getErrorMessageFromResponse(error.response())
            } else if (error.isNetworkError) {
                // Only reached for a network error that had no offline copy.
                connectionError = true
            }
        })
    }
}
