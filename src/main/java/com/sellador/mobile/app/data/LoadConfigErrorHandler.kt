package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import app.util.isNetworkError
import retrofit2.HttpException
import retrofit2.Response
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
    // A network error with a saved config serves that config as a successful cached result.
    // Anything else becomes an error.
    override fun invoke(i: Throwable) {
        EventBus.getDefault().postSticky(NetStatusMessage(!i.isNetworkError))
        if (i.isNetworkError) {
            // A null config falls through to the error path, even for network errors.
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
        // Config loading has no test, so the test id is null.
        val data = ErrorDetail(productId, null, "loadConfig")
        Timber.e(i)
        liveData.postValue(TestConfigData::class.java.newInstance().apply {
            success = false
            errorDetail = data
            error_throwable = i
            // message starts as the HTTP status message. Fields parsed from the body override it
            // only when present.
            if (i is HttpException) {
                http_code = i?.code()
                message = i.message()

                fun getErrorMessage(err:String?) {
                    if (err != null) {
                        try {
                            var genericError: GenericData? = Gson().fromJson(err, object: TypeToken<GenericData>(){}.type)
                            genericError?.message?.let { message = it }
                            genericError?.error_description?.let { error_description = it }
                            genericError?.code?.let { code = it }
                            }
                        catch (i: Exception) {
                            Timber.e(i)
                        }
                        // Runs even if the first parse failed. Its msg takes precedence for
                        // error_description.
                        try {
                            var error202212: Error202212? = Gson().fromJson(err, object: TypeToken<Error202212>(){}.type)
                            error202212?.error?.msg?.let { error_description = it }
                        }
                        catch (i: Exception) { }
                    }
                }
                fun getErrorMessageFromResponse(response: Response<*>?) {
                    try {
                        getErrorMessage(response?.errorBody()?.string())
                    }
                    catch (i: Throwable) {
                        Timber.e(i)
                    }
                }
                getErrorMessageFromResponse(i.response())
            } else if (i.isNetworkError) {
                connectionError = true
            }
        })
    }
}
