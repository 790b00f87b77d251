/*
 * Turns a failed checkouts Braintree call into a CheckoutData result with success false and posts
 * it to the given ResultLiveData, so observers get a value on failure too. It first posts a sticky
 * network-status event. An HTTP error then fills in the status code and message, and the error
 * body is parsed as GenericData and then as InlineResponse400, with later fields overriding
 * earlier ones. A network error that is not an HTTP error sets connectionError instead.
 */
package com.sellador.mobile.app.data

import com.google.gson.Gson
import com.sellador.mobile.app.models.InlineResponse400

import livedata.ResultLiveData

import org.greenrobot.eventbus.EventBus

import retrofit2.HttpException

import app.util.isNetworkError

import timber.log.Timber

internal class CheckoutsBraintreeErrorHandler(val liveData: ResultLiveData<CheckoutData>, val provider: ApiProvider): (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        // The event is sticky, so a subscriber that registers later still receives the latest
        // state. The flag is the negation of isNetworkError.
        EventBus.getDefault().postSticky(NetStatusMessage(!throwable.isNetworkError))

        val errorDetail = ErrorDetail(null, null, "checkoutsBraintree")
        Timber.e(throwable)
        // Needs a no-argument CheckoutData constructor.
        val data = CheckoutData::class.java.newInstance()
        data.success = false
        data.errorDetail = errorDetail
        if (throwable != null) {
            data.error_throwable = throwable
            if (throwable is HttpException) {
                data.http_code = throwable.code()
                data.message = throwable.message()

                try {
                    // The body is read into a string once and shared by both parses below, because
                    // an OkHttp response body can only be consumed once.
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
                            // This runs after the GenericData parse, so a non-null error.msg
                            // replaces error_description. For example, a body with
                            // error_description "B" and error.msg "C" ends with "C".
                            val errorResponse = Gson().fromJson<InlineResponse400>(bodyString, InlineResponse400TypeToken().type)
                            errorResponse?.error?.msg?.let { msg ->
                                data.error_description = msg
                            }
                        }
                    } catch (e: java.lang.Exception) {

                    }
                } catch (e: Throwable) {
                    // This catches failures while reading the body. The result is still posted
                    // with the status code and the HTTP message.
                    Timber.e(e)
                }
            } else if (throwable.isNetworkError) {
                data.connectionError = true
            }
        }
        liveData.postValue(data)
    }

}
