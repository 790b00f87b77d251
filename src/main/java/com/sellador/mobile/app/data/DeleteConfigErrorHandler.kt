/*
 * Builds a TestConfigData failure result for a deleteConfig call on one product and posts it to a
 * MutableLiveData. The productId goes into the ErrorDetail so observers can tell which product
 * failed. HTTP errors add the status code, the message and fields parsed from the error body, in
 * two passes where InlineResponse400's error.msg wins over GenericData's error_description.
 * Network errors set connectionError. A sticky network-status event goes out first.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.sellador.mobile.app.models.InlineResponse400

import org.greenrobot.eventbus.EventBus

import retrofit2.HttpException

import app.util.isNetworkError

import timber.log.Timber

internal class DeleteConfigErrorHandler(val liveData: MutableLiveData<TestConfigData>, val provider: ApiProvider, val productId: String): (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        // Sticky, so later EventBus subscribers still see whether this failure was a network
        // error.
        EventBus.getDefault().postSticky(NetStatusMessage(!throwable.isNetworkError))

        val errorDetail = ErrorDetail(productId, null, "deleteConfig")
        Timber.e(throwable)
        // Reflective creation needs a no-argument TestConfigData constructor. If creation throws,
        // the handler exits before anything is posted.
        val data = TestConfigData::class.java.newInstance()
        data.success = false
        data.errorDetail = errorDetail
        if (throwable != null) {
            data.error_throwable = throwable
            if (throwable is HttpException) {
                data.http_code = throwable.code()
                data.message = throwable.message()

                try {
                    // The body is read once into a string, since OkHttp allows a single read of
                    // it.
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
                            // Runs after the GenericData pass, so error.msg, when present,
                            // replaces error_description. For example, a body with
                            // error_description "x" and error.msg "y" leaves "y".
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
        // MutableLiveData.postValue may be called off the main thread. If several values are
        // posted before the main thread runs, observers get only the last.
        liveData.postValue(data)
    }

}
