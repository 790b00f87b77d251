package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import app.util.isNetworkError
import a8.i_2
import ca.l_2
import da.m_2
import jb.b_2
import s8.a_2
import yb.j_2

internal class GetPriceByCountryError(
	private val liveData: a_2<ResultPriceByCountry>,
	private val provider: ApiProvider
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as Throwable?)

	operator fun invoke(error: Throwable?) {

		b_2.b().i(NetStatusMessage(!error.isNetworkError()))

		val errorDetail = ErrorDetail(null, null, "getPriceByCountry")

		cc.a_2.a.c(error)

		// Built as GenericData to reach the shared error fields, then delivered through an
		// unchecked cast of liveData.
		val resultPriceByCountry = ResultPriceByCountry::class.java.newInstance() as GenericData

		resultPriceByCountry.run {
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
							// Any throwable while reading the body is logged, and the http_code
							// and message already set are kept.
							result = it.k?.c?.f()

							if (result != null) {

								try {

									val dataGeneric: GenericData? =
										i_2().b(result, object : h8.a_2<GenericData>() {}.type)

									dataGeneric?.message?.also { message = it }
									dataGeneric?.error_description?.also { error_description = it }
									dataGeneric?.code?.also { code = it }

								} catch (e: Exception) {

									cc.a_2.a.c(e)

								}

								// Runs even if the GenericData parse succeeded, so a non-null
								// error.msg replaces error_description.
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

		(liveData as a0<Any>).i(resultPriceByCountry)
	}

}
