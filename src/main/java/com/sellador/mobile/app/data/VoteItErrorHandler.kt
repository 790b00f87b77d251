/*
 * Turns a failed vote request into a VoteResponseData with success false and posts it to the given
 * LiveData. A sticky connectivity message goes out first, false when the error is a network error.
 * For an HttpException the status code and message are copied, then the error body is read once
 * and parsed as two JSON shapes in turn, GenericData and then InlineResponse400. Any other network
 * error only sets connectionError.
 */
package com.sellador.mobile.app.data

import app.util.isNetworkError
import com.google.gson.Gson
import com.sellador.mobile.app.models.InlineResponse400
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import timber.log.Timber
import livedata.ResponseLiveData

/**
 * Handles the [Throwable] callback of a vote.
 */
internal class VoteItErrorHandler(private val liveData: ResponseLiveData<VoteResponseData>,
                                  private val provider: ApiProvider,
                                  private val productId: String)
    : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        // Sticky posting keeps the latest status, so subscribers that register later still receive
        // it.
        EventBus.getDefault().postSticky(NetStatusMessage(!e.isNetworkError))
        val errorDetail = ErrorDetail(productId, null, "voteIt")
        Timber.e(e)
        // Created by reflection, which needs VoteResponseData to have a no-argument constructor.
        val result: VoteResponseData = VoteResponseData::class.java.newInstance().apply {
            this.success = false
            this.errorDetail = errorDetail
            this.error_throwable = e
            // For an HttpException, code() and message() fill those fields. A parsed error body may
            // override them.
            if (e is HttpException) {
                this.http_code = e.code()
                this.message = e.message()
                try {
                    // The body string is read once and kept in errorBody, so both parses below
                    // work on the same text.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            val type: Type = GenericData::class.java
                            val genericData: GenericData? = Gson().fromJson(errorBody, type)
                            // Each field is replaced only when the body has it, so missing keys
                            // leave the code() and message() values in place.
                            if (genericData?.message != null) this.message = genericData.message
                            if (genericData?.error_description != null) this.error_description = genericData.error_description
                            if (genericData?.code != null) this.code = genericData.code
                        }
                        catch (e1: Exception) {
                            Timber.e(e1)
                        }
                        try {
                            val type: Type = InlineResponse400::class.java
                            // This parse runs even when the first one succeeded. A non-null
                            // error.msg here overwrites any error_description that GenericData
                            // set.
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
                    // A failure while reading the body is only logged, and the result is still
                    // posted with http_code and message filled.
                    Timber.e(t)
                }
            }
            else if (e.isNetworkError) {
                // Set only for errors that are not an HttpException.
                this.connectionError = true
            }
        }

        // postValue may be called from any thread. The value reaches observers on the main thread,
        // and a newer post made before then replaces it.
        liveData.postValue(result)
    }
}
