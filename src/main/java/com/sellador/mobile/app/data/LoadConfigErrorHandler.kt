/*
 * Handles a failed config load. On a network error it posts the config and vote stored in the DAO
 * as a successful cache version, when one is stored. Otherwise it logs the error and posts an
 * unsuccessful TestConfigData with an ErrorDetail, the HTTP code and messages parsed from the
 * error body, using the same steps as the test-initialisation error handler.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import app.util.isNetworkError
import retrofit2.HttpException
import retrofit2.Response
import com.sellador.mobile.app.models.InlineResponse400
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class LoadConfigErrorHandler(
    private val dao: OfflineProductDao,
    private val provider: ApiProvider,
    private val productId: String,
    private val liveData: MutableLiveData<TestConfigData>)
    : (Throwable) -> Unit
{
    override fun invoke(error: Throwable) {
        // Posted before any branch, so the status reaches subscribers even when the cached config
        // is used.
        EventBus.getDefault().postSticky(NetStatusMessage(!error.isNetworkError))
        if (error.isNetworkError) {
            // A null from loadConfig skips this block, so the network error is reported below as a
            // failure.
            dao.loadConfig(provider.tenant, productId)?.let {
                val data = TestConfigData()
                data.cacheVersion = true
                data.result = it.first
                data.vote = it.second
                data.success = true
                liveData.postValue(data)
                return
            }
        }
        val detail = ErrorDetail(productId, null, "loadConfig")
        Timber.e(error)
        liveData.postValue(TestConfigData::class.java.newInstance().apply {
            success = false
            errorDetail = detail
            error_throwable = error
            if (error is HttpException) {
                http_code = error.code()
                message = error.message()

                // GenericData is tried first. An InlineResponse400 error.msg, if present, then
                // replaces error_description. A parse failure in either pass is caught, so the
                // other pass still runs.
                fun getErrorMessage(err:String?) {
                    if (err != null) {
                        try {
                            var genericError: GenericData? = Gson().fromJson(err, object: TypeToken<GenericData>(){}.type)
                            genericError?.message?.let { message = it }
                            genericError?.error_description?.let { error_description = it }
                            genericError?.code?.let { code = it }
                            }
                        catch (ex: Exception) {
                            Timber.e(ex)
                        }
                        try {
                            var errorResponse: InlineResponse400? = Gson().fromJson(err, object: TypeToken<InlineResponse400>(){}.type)
                            errorResponse?.error?.msg?.let { error_description = it }
                        }
                        catch (ex: Exception) { }
                    }
                }
                fun getErrorMessageFromResponse(response: Response<*>?) {
                    try {
                        getErrorMessage(response?.errorBody()?.string())
                    }
                    catch (ex: Throwable) {
                        Timber.e(ex)
                    }
                }
                getErrorMessageFromResponse(error.response())
            } else if (error.isNetworkError) {
                // Set only when no cached config was available.
                connectionError = true
            }
        })
    }
}
