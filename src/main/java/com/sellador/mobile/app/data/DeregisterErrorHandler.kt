/*
 * Builds a GenericData failure result when removing the push registration fails, and posts it to a
 * MutableLiveData. It posts a sticky network-status event first. An HTTP error adds the status
 * code, the message and overrides parsed from the error body: GenericData fields first, then
 * InlineResponse400's error.msg as error_description. A network failure sets connectionError. The
 * result and the parsed body share the GenericData type, so the body's fields copy straight
 * across.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.sellador.mobile.app.models.InlineResponse400

import org.greenrobot.eventbus.EventBus

import retrofit2.HttpException

import app.util.isNetworkError

import timber.log.Timber

internal class DeregisterErrorHandler(val provider: ApiProvider, val liveData: MutableLiveData<GenericData>): (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        // Sticky event, kept for subscribers that register later. It carries true when the failure
        // is not a network error.
        EventBus.getDefault().postSticky(NetStatusMessage(!throwable.isNetworkError))

        val errorDetail = ErrorDetail(null, null, "deregisterPushNotification")
        Timber.e(throwable)
        // Needs a no-argument GenericData constructor (all its parameters have defaults).
        val data = GenericData::class.java.newInstance()
        data.success = false
        data.errorDetail = errorDetail
        if (throwable != null) {
            data.error_throwable = throwable
            if (throwable is HttpException) {
                data.http_code = throwable.code()
                // The HTTP status message is a default. A message in the error body replaces it
                // below.
                data.message = throwable.message()

                try {
                    // Kept as a string because OkHttp lets the body be read only once, and both
                    // parses need it.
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
                            // Runs after the GenericData pass, so a non-null error.msg overwrites
                            // error_description. Exceptions from this parse are swallowed without
                            // logging.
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
        // Posted even for a null throwable, with only success false and errorDetail set.
        liveData.postValue(data)
    }

}
