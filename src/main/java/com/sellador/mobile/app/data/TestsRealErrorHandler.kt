package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import app.util.isNetworkError
import java.lang.reflect.Type
import java.util.Date

/**
 * Handles the [Throwable] callback of the tests request. On network errors the offline copy
 * of the tests is delivered, if there is one.
 */
internal class TestsRealErrorHandler(private val dao: OfflineProductDao,
                                     private val provider: ApiProvider,
                                     private val productId: String,
                                     private val testMode: TestMode,
                                     private val liveData: a0<TestsData>?,
                                     private val startTime: Long)
    : (Throwable) -> Unit {

    /**
     * Method which handles the event when some error occurs during request execution.
     * @param e Error object.
     */
    override fun invoke(e: Throwable) {
        // Posts the network status before anything else, so it is sent even when the offline copy
        // is delivered below; any error other than a network error counts as online.
        jb.b_2.b().i(NetStatusMessage(!e.isNetworkError()))
        //
        //  Handle offline case
        //
        if (e.isNetworkError()) {
            // A null id means no offline copy is stored for this tenant, product and test mode, so
            // the normal error result is built below.
            val offline_id = dao.getOfflineProductDbId(provider.tenant, productId, testMode.value)
            if (offline_id != null) {
                // Yes, it's offline state:
                val d = TestsData().apply {
                    success = true
                    cacheVersion = true
                    request_status = RequestStatus.DONE
                    // Every stored test must read back non-null; a null item throws here.
                    result = TestList(tests = dao.getOfflineProductTests(offline_id).map { it.readItem()!! })
                }
                // Wait out the rest of MIN_TIME_DOWNLOAD when more than 0.5 sec. of it is left:
                var additionalDelay = provider.MIN_TIME_DOWNLOAD - (Date().time - startTime)
                // Example: with MIN_TIME_DOWNLOAD 2000 ms and 1200 ms already spent, 800 ms is
                // left and slept; with 1600 ms spent, 400 ms is left and there is no wait.
                if (additionalDelay > 500) {
                    // Blocks the calling thread for the whole remaining time.
                    Thread.sleep(additionalDelay)
                }
                liveData?.i(d)
                // Returns so the error result is never delivered after the offline copy.
                return
            }
        }
        // Without a live data target the error is neither logged nor delivered.
        val r = liveData
        if (r != null) {
            val errorDetail = ErrorDetail(productId, null, "tests/all")
            cc.a_2.a.c(e)
            val d: TestsData = TestsData::class.java.newInstance().apply {
                this.success = false
                this.errorDetail = errorDetail
                this.error_throwable = e
                // For a yb.j_2 the fields i and j fill http_code and message, and a parsed error
                // body may then override them.
                if (e is yb.j_2) {
                    this.http_code = e.i
                    this.message = e.j
                    try {
                        val errorBody = e.k?.c?.f()
                        if (errorBody != null) {
                            try {
                                val d1: Type = GenericData::class.java
                                val genericData: GenericData? = a8.i_2().b(errorBody, d1)
                                if (genericData?.message != null) this.message = genericData.message
                                if (genericData?.error_description != null) this.error_description = genericData.error_description
                                if (genericData?.code != null) this.code = genericData.code
                            }
                            catch (e1: Exception) {
                                cc.a_2.a.c(e1)
                            }
                            // Parsed after GenericData, so a non-null error.msg replaces its
                            // error_description. Parse failures are ignored.
                            try {
                                val d1: Type = Error202212::class.java
                                val error202212: Error202212? = a8.i_2().b(errorBody, d1)
                                if (error202212?.error != null) {
                                    if (error202212.error?.msg != null) {
                                        error_description = error202212.error?.msg
                                    }
                                }
                            } catch (e1: java.lang.Exception) {
                                // Pass
                            }

                        }
                    }
                    catch(t: Throwable) {
                        cc.a_2.a.c(t)
                    }
                }
                else if (e.isNetworkError()) {
                    // Set only for errors that are not yb.j_2.
                    this.connectionError = true
                }
            } as TestsData

            r.i(d)
        }
    }
}
