/*
 * Turns a failed version or config request into a VersionData with success false and posts it to
 * the LiveData. Connectivity is broadcast first as a sticky NetStatusMessage, then the error is
 * logged. For HTTP errors, the status, message and parsed body fields are filled in before
 * posting.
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

internal class GetVersionError(
	private val liveData: MutableLiveData<VersionData>,
	private val provider: ApiProvider
) : (Throwable?) -> Unit {

	override fun invoke(error: Throwable?) {

		EventBus.getDefault().postSticky(NetStatusMessage(!error.isNetworkError))

		val errorDetail = ErrorDetail(null, null, "getVersion")

		Timber.e(error)

		// Created through reflection, so VersionData must keep an accessible no-argument
		// constructor.
		val version = VersionData::class.java.newInstance()

		version.run {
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
							// A null response or body leaves result null and skips both parses.
							result = it.response()?.errorBody()?.string()

							if (result != null) {

								try {

									val dataGeneric: GenericData? =
										Gson().fromJson(result, object : TypeToken<GenericData>() {}.type)

									// For example, a body with message "Update required" replaces
									// the HTTP reason phrase set above; absent fields keep their
									// earlier values.
									dataGeneric?.message?.also { message = it }
									dataGeneric?.error_description?.also { error_description = it }
									dataGeneric?.code?.also { code = it }

								} catch (e: Exception) {

									Timber.e(e)

								}

								// A second parse as InlineResponse400; when error.msg is present it
								// replaces error_description.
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

		liveData.postValue(version)

	}

}
