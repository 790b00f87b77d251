/*
 * Builds a ProductData failure result for discarding a product's local changes and posts it to a
 * ResultLiveData. The original product goes back as the result, so observers still know which
 * product was involved. HTTP errors add the status code, the message and fields from the error
 * body, parsed first as GenericData and then as InlineResponse400. Network errors set
 * connectionError. Unlike the other error handlers, it posts no network-status event.
 */
package com.sellador.mobile.app.data

import com.sellador.mobile.app.models.Product

import com.google.gson.Gson
import com.sellador.mobile.app.models.InlineResponse400

import livedata.ResultLiveData

import retrofit2.HttpException

import app.util.isNetworkError

import timber.log.Timber

internal class DiscardErrorHandler(val liveData: ResultLiveData<ProductData>, val provider: ApiProvider, val product: Product): (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        // The product's productId is the ErrorDetail key, with the action name
        // "discardLocalChanges".
        val errorDetail = ErrorDetail(product.productId, null, "discardLocalChanges")
        Timber.e(throwable)
        // Needs a no-argument ProductData constructor.
        val data = ProductData::class.java.newInstance()
        // The product is kept as the result even on failure, so the screen can still show it.
        data.result = product
        data.success = false
        data.errorDetail = errorDetail
        if (throwable != null) {
            data.error_throwable = throwable
            if (throwable is HttpException) {
                data.http_code = throwable.code()
                data.message = throwable.message()

                try {
                    // A single read of the body. Both parses below reuse this string.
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
                            // error.msg from this parse overrides error_description from the
                            // GenericData parse. For example, "B" and then "C" gives "C".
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
        // Posted on every path, including a null throwable.
        liveData.postValue(data)
    }

}
