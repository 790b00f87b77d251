package com.sellador.mobile.app.data

import com.google.gson.Gson

import livedata.ResultLiveData

import org.greenrobot.eventbus.EventBus

import retrofit2.HttpException

import app.util.isNetworkError

import timber.log.Timber

internal class CheckoutsBraintreeErrorHandler(val liveData: ResultLiveData<CheckoutData>, val provider: ApiProvider): (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        // Network status is posted before anything else, even when throwable is null.
        EventBus.getDefault().postSticky(NetStatusMessage(!throwable.isNetworkError))

        val errorDetail = ErrorDetail(null, null, "checkoutsBraintree")
        Timber.e(throwable)
        // Needs a no-argument CheckoutData constructor; cast so GenericData fields can be set.
        val data = CheckoutData::class.java.newInstance() as GenericData
        data.success = false
        data.errorDetail = errorDetail
        if (throwable != null) {
            data.error_throwable = throwable
            if (throwable is HttpException) {
                data.http_code = throwable.code()
                data.message = throwable.message()

                try {
                    // The error body stream is consumed here and reused from bodyString by both
                    // parses.
                    val bodyString = throwable.response()?.errorBody()?.string()

                    try {
                        if (bodyString != null) {
                            // Only non-null fields from the body replace the values already taken
                            // from the HTTP status.
                            val gen = Gson().fromJson<GenericData>(bodyString, GenericDataTypeToken().type)
                            gen?.message?.let { msg ->
                                data.message = msg
                            }
                            gen?.error_description?.let { desc ->
                                data.error_description = desc
                            }
                            gen?.code?.let { code_ ->
                                data.code = code_
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        Timber.e(e)
                    }

                    try {
                        if (bodyString != null) {
                            // Second parse overrides error_description with error.msg when
                            // present; its exceptions are ignored.
                            val gen = Gson().fromJson<Error202212>(bodyString, Error202212TypeToken().type)
                            gen?.error?.msg?.let { msg ->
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
        // Always delivers a failed CheckoutData, whatever branch ran.
        liveData.postValue(data as CheckoutData)
    }

}
