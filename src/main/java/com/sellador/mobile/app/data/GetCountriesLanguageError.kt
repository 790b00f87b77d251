package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import app.util.isNetworkError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException

internal class GetCountriesLanguageError(
	private val liveData: MutableLiveData<ResultCountryLanguage>,
	private val provider: ApiProvider
) : (Throwable?) -> Unit {

	override fun invoke(error: Throwable?) {

		EventBus.getDefault().postSticky(NetStatusMessage(!error.isNetworkError))

		val errorDetail = ErrorDetail(null, null, "getCountriesLanguage")

		Timber.e(error)

		// Typed as GenericData so the common error fields are reachable; the unchecked cast at the
		// end hands it to liveData.
		val resultCounty = ResultCountryLanguage::class.java.newInstance() as GenericData

		resultCounty.run {
			success = false
			this.errorDetail = errorDetail

			error?.also {

				error_throwable = it

				when (it) {

					is HttpException -> {

						http_code = it.code()
						message = it.message()

						var result: String? = null

						try {
							result = it.response()?.errorBody()?.string()

							if (result != null) {

								// Parse failures here are logged, while the Error202212 attempt
								// below fails silently; neither stops delivery.
								try {

									val dataGeneric: GenericData? =
										Gson().fromJson(result, object : TypeToken<GenericData>() {}.type)

									dataGeneric?.message?.also { message = it }
									dataGeneric?.error_description?.also { error_description = it }
									dataGeneric?.code?.also { code = it }

								} catch (e: Exception) {

									Timber.e(e)

								}

								// Runs after the first parse, so its error.msg overrides any
								// error_description set above.
								try {

									val errorGeneric: Error202212? =
										Gson().fromJson(result, object : TypeToken<Error202212>() {}.type)

									errorGeneric?.error?.msg?.also { error_description = it }

								} catch (_: Exception) {
								}

							}
						} catch (e: Throwable) {
							Timber.e(e)
						}

					}

					else -> {

						if (it.isNetworkError) {
							connectionError = true
						}

					}
				}
			}

		}

		(liveData as MutableLiveData<Any>).postValue(resultCounty)
	}
}
