/*
 * Reports a failed promotion lookup by posting a ResultGetPromoCode with success false and
 * errorDetail tagged "getPromotion". It first posts a sticky NetStatusMessage and logs the error.
 * For HTTP errors it fills status, message, error_description and code from the exception and its
 * body; other errors can set only connectionError.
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

internal class GetPromotionError(
	private val liveData: MutableLiveData<ResultGetPromoCode>,
	private val provider: ApiProvider
) : (Throwable?) -> Unit {

	override fun invoke(error: Throwable?) {

		EventBus.getDefault().postSticky(NetStatusMessage(!error.isNetworkError))

		val errorDetail = ErrorDetail(null, null, "getPromotion")

		Timber.e(error)

		val resultPromo = ResultGetPromoCode::class.java.newInstance()

		resultPromo.run {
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

								try {

									val dataGeneric: GenericData? =
										Gson().fromJson(result, object : TypeToken<GenericData>() {}.type)

									dataGeneric?.message?.also { message = it }
									dataGeneric?.error_description?.also { error_description = it }
									dataGeneric?.code?.also { code = it }

								} catch (e: Exception) {

									Timber.e(e)

								}

								// Runs after the GenericData parse, so a non-null error.msg
								// overrides any error_description set there. If both parses fail,
								// only the exception's status and message remain.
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

		// postValue is asynchronous, so observers see the result on the main thread after this
		// call returns.
		liveData.postValue(resultPromo)
	}
}
