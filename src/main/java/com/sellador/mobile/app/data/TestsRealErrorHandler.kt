package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import app.util.isNetworkError
import com.sellador.mobile.app.models.TestList
import com.sellador.mobile.app.models.InlineResponse400
import com.google.gson.Gson
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import timber.log.Timber
import java.util.Date

/**
 * Handles the [Throwable] callback of the tests request. On network errors the offline copy
 * of the tests is delivered, if there is one.
 */
internal class TestsRealErrorHandler(private val dao: OfflineProductDao,
                                     private val provider: ApiProvider,
                                     private val productId: String,
                                     private val testMode: TestMode,
                                     private val liveData: MutableLiveData<TestsData>?,
                                     private val startTime: Long)
    : (Throwable) -> Unit {

    /**
     * Method which handles the event when some error occurs during request execution.
     * @param e Error object.
     */
    override fun invoke(e: Throwable) {
        // Posts the network status before anything else, so it is sent even when the offline copy
        // is delivered below; any error other than a network error counts as online.
        EventBus.getDefault().postSticky(NetStatusMessage(!e.isNetworkError))
        //
        //  Handle offline case
        //
        if (e.isNetworkError) {
            // A null id means no offline copy is stored for this tenant, product and test mode, so
            // the normal error result is built below.
            val offlineId = dao.getOfflineProductDbId(provider.tenant, productId, testMode.value)
            if (offlineId != null) {
                // Yes, it's offline state:
                val cached = TestsData().apply {
                    success = true
                    cacheVersion = true
                    request_status = RequestStatus.DONE
                    // Every stored test must read back non-null; a null item throws here.
                    result = TestList(tests = dao.getOfflineProductTests(offlineId).map { it.readItem()!! })
                }
                // Wait out the rest of MIN_TIME_DOWNLOAD when more than 0.5 sec. of it is left:
                var additionalDelay = provider.MIN_TIME_DOWNLOAD - (Date().time - startTime)
                // Example: with MIN_TIME_DOWNLOAD 2000 ms and 1200 ms already spent, 800 ms is
                // left and slept; with 1600 ms spent, 400 ms is left and there is no wait.
                if (additionalDelay > 500) {
                    // Blocks the calling thread for the whole remaining time.
                    Thread.sleep(additionalDelay)
                }
                liveData?.postValue(cached)
                // Returns so the error result is never delivered after the offline copy.
                return
            }
        }
        // Without a live data target the error is neither logged nor delivered.
        val target = liveData
        if (target != null) {
            val errorDetail = ErrorDetail(productId, null, "tests/all")
            Timber.e(e)
            val result: TestsData = TestsData::class.java.newInstance().apply {
                this.success = false
                this.errorDetail = errorDetail
                this.error_throwable = e
                // For an HttpException, code() and message() fill those fields, and a parsed error
                // body may then override them.
                if (e is HttpException) {
                    this.http_code = e.code()
                    this.message = e.message()
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        if (errorBody != null) {
                            try {
                                val type: Type = GenericData::class.java
                                val genericData: GenericData? = Gson().fromJson(errorBody, type)
                                if (genericData?.message != null) this.message = genericData.message
                                if (genericData?.error_description != null) this.error_description = genericData.error_description
                                if (genericData?.code != null) this.code = genericData.code
                            }
                            catch (e1: Exception) {
                                Timber.e(e1)
                            }
                            // Parsed after GenericData, so a non-null error.msg replaces its
                            // error_description. Parse failures are ignored.
                            try {
                                val type: Type = InlineResponse400::class.java
                                val errorResponse: InlineResponse400? = Gson().fromJson(errorBody, type)
                                if (errorResponse?.error != null) {
                                    if (errorResponse.error?.msg != null) {
                                        error_description = errorResponse.error?.msg
                                    }
                                }
                            } catch (e1: java.lang.Exception) {
                                // Pass
                            }

                        }
                    }
                    catch(t: Throwable) {
                        Timber.e(t)
                    }
                }
                else if (e.isNetworkError) {
                    // Set only for errors that are not an HttpException.
                    this.connectionError = true
                }
            }

            target.postValue(result)
        }
    }
}
