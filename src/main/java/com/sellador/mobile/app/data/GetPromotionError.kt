package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import app.util.isNetworkError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException

internal class GetPromotionError(
	private val liveData: MutableLiveData<ResultGetPromoCode>,
	private val provider: ApiProvider
) : (Throwable?) -> Unit {

	override fun invoke(error: Throwable?) {

		// Sent before any parsing, so it reflects only whether the error counts as a network one.
		EventBus.getDefault().postSticky(NetStatusMessage(!error.isNetworkError))

		val errorDetail = ErrorDetail(null, null, "getPromotion")

		Timber.e(error)

		// Built as GenericData to set the shared error fields; delivered through an unchecked cast
		// of liveData.
		val resultPromo = ResultGetPromoCode::class.java.newInstance() as GenericData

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

								try {

									val errorGeneric: Error202212? =
										Gson().fromJson(result, object : TypeToken<Error202212>() {}.type)

									// Applied after the GenericData parse, so its msg takes
									// precedence for error_description.
									errorGeneric?.error?.msg?.also { error_description = it }

								} catch (_: Exception) {
								}

							}
						} catch (e: Throwable) {
							Timber.e(e)
						}

					}

					else -> {

						// Non-HTTP errors leave http_code and message unset.
						if (it.isNetworkError) {
							connectionError = true
						}

					}
				}
			}

		}

		(liveData as MutableLiveData<Any>).postValue(resultPromo)
	}
}
