/*
 * Converts a failed checkouts call into a CheckoutData marked unsuccessful and posts it to the
 * ResultLiveData. An HTTP error adds the status code and message, and then any message,
 * error_description and code found in the error body. A network failure sets connectionError.
 * Before the result is built, a sticky NetStatusMessage reports whether the failure was not a
 * network error.
 */
package com.sellador.mobile.app.data

import com.google.gson.Gson
import com.sellador.mobile.app.models.InlineResponse400

import livedata.ResultLiveData

import org.greenrobot.eventbus.EventBus

import retrofit2.HttpException

import app.util.isNetworkError

import timber.log.Timber

internal class CheckoutsErrorHandler(val liveData: ResultLiveData<CheckoutData>, val provider: ApiProvider): (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        // Posted for every failure, including a null throwable.
        EventBus.getDefault().postSticky(NetStatusMessage(!throwable.isNetworkError))

        val errorDetail = ErrorDetail(null, null, "checkouts")
        Timber.e(throwable)
        // Reflection needs a no-argument constructor.
        val data = CheckoutData::class.java.newInstance()
        data.success = false
        data.errorDetail = errorDetail
        if (throwable != null) {
            data.error_throwable = throwable
            if (throwable is HttpException) {
                data.http_code = throwable.code()
                data.message = throwable.message()

                try {
                    // The body string is kept because the response body can only be read once.
                    // Both parses reuse it.
                    val bodyString = throwable.response()?.errorBody()?.string()

                    try {
                        if (bodyString != null) {
                            val genericData = Gson().fromJson<GenericData>(bodyString, GenericDataTypeToken().type)
                            genericData?.message?.let { msg ->
                                data.message = msg
                            }
                            genericData?.error_description?.let { desc ->
                                data.error_description = desc
                            }
                            genericData?.code?.let { code ->
                                data.code = code
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        Timber.e(e)
                    }

                    try {
                        if (bodyString != null) {
                            // A second parse of the same body. A non-null error.msg overwrites
                            // whatever error_description the GenericData parse set. A parse
                            // failure here is silently dropped.
                            val errorResponse = Gson().fromJson<InlineResponse400>(bodyString, InlineResponse400TypeToken().type)
                            errorResponse?.error?.msg?.let { msg ->
                                data.error_description = msg
                            }
                        }
                    } catch (e: java.lang.Exception) {

                    }
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            } else if (throwable.isNetworkError) {
                data.connectionError = true
            }
        }
        // Posted in every case. With a null throwable, only success false and errorDetail are set.
        liveData.postValue(data)
    }

}
