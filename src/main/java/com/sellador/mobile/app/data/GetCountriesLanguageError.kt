package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import app.util.isNetworkError
import a8.i_2
import ca.l_2
import da.m_2
import jb.b_2
import yb.j_2

internal class GetCountriesLanguageError(
	private val liveData: a0<ResultCountryLanguage>,
	private val provider: ApiProvider
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as Throwable?)

	operator fun invoke(error: Throwable?) {

		b_2.b().i(NetStatusMessage(!error.isNetworkError()))

		val errorDetail = ErrorDetail(null, null, "getCountriesLanguage")

		cc.a_2.a.c(error)

		// Typed as GenericData so the common error fields are reachable; the unchecked cast at the
		// end hands it to liveData.
		val resultCounty = ResultCountryLanguage::class.java.newInstance() as GenericData

		resultCounty.run {
			success = false
			this.errorDetail = errorDetail

			error?.also {

				error_throwable = it

				when (it) {

					is j_2 -> {

						http_code = it.i
						message = it.j

						var result: String? = null

						try {
							result = it.k?.c?.f()

							if (result != null) {

								// Parse failures here are logged, while the Error202212 attempt
								// below fails silently; neither stops delivery.
								try {

									val dataGeneric: GenericData? =
										i_2().b(result, object : h8.a_2<GenericData>() {}.type)

									dataGeneric?.message?.also { message = it }
									dataGeneric?.error_description?.also { error_description = it }
									dataGeneric?.code?.also { code = it }

								} catch (e: Exception) {

									cc.a_2.a.c(e)

								}

								// Runs after the first parse, so its error.msg overrides any
								// error_description set above.
								try {

									val errorGeneric: Error202212? =
										i_2().b(result, object : h8.a_2<Error202212>() {}.type)

									errorGeneric?.error?.msg?.also { error_description = it }

								} catch (_: Exception) {
								}

							}
						} catch (e: Throwable) {
							cc.a_2.a.c(e)
						}

					}

					else -> {

						if (it.isNetworkError()) {
							connectionError = true
						}

					}
				}
			}

		}

		(liveData as a0<Any>).i(resultCounty)
	}
}
