/*
 * Handles a failed country-language request by building a ResultCountryLanguage with success false
 * and errorDetail tagged "getCountriesLanguage", then posting it. Before that it posts a sticky
 * NetStatusMessage whose flag is the negation of isNetworkError, so a subscriber that registers
 * later still sees it, and it logs the error.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import app.util.isNetworkError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sellador.mobile.app.models.InlineResponse400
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

		val resultCountryLanguage = ResultCountryLanguage::class.java.newInstance()

		resultCountryLanguage.run {
			success = false
			this.errorDetail = errorDetail

			// With a null error, the posted result keeps only success false and errorDetail; no
			// throwable, status or message is set.
			error?.also {

				error_throwable = it

				when (it) {

					is HttpException -> {

						http_code = it.code()
						message = it.message()

						var result: String? = null

						try {
							// Reading the error body consumes it. Any failure while reading is
							// only logged, so the result is still posted with the status code and
							// message.
							result = it.response()?.errorBody()?.string()

							if (result != null) {

								// Parse failures here are logged, while the InlineResponse400 attempt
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

								try {

									val errorResponse: InlineResponse400? =
										Gson().fromJson(result, object : TypeToken<InlineResponse400>() {}.type)

									errorResponse?.error?.msg?.also { error_description = it }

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

		liveData.postValue(resultCountryLanguage)
	}
}
