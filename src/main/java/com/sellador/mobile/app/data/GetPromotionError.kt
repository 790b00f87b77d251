package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import app.util.isNetworkError
import a8.i_2
import ca.l_2
import da.m_2
import jb.b_2
import s8.a_2
import yb.j_2

internal class GetPromotionError(
	private val liveData: a_2<ResultGetPromoCode>,
	private val provider: ApiProvider
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as Throwable?)

	operator fun invoke(error: Throwable?) {

		// Sent before any parsing, so it reflects only whether the error counts as a network one.
		b_2.b().i(NetStatusMessage(!error.isNetworkError()))

		val errorDetail = ErrorDetail(null, null, "getPromotion")

		cc.a_2.a.c(error)

		// Built as GenericData to set the shared error fields; delivered through an unchecked cast
		// of liveData.
		val resultPromo = ResultGetPromoCode::class.java.newInstance() as GenericData

		resultPromo.run {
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

								try {

									val dataGeneric: GenericData? =
										i_2().b(result, object : h8.a_2<GenericData>() {}.type)

									dataGeneric?.message?.also { message = it }
									dataGeneric?.error_description?.also { error_description = it }
									dataGeneric?.code?.also { code = it }

								} catch (e: Exception) {

									cc.a_2.a.c(e)

								}

								try {

									val errorGeneric: Error202212? =
										i_2().b(result, object : h8.a_2<Error202212>() {}.type)

									// Applied after the GenericData parse, so its msg takes
									// precedence for error_description.
									errorGeneric?.error?.msg?.also { error_description = it }

								} catch (_: Exception) {
								}

							}
						} catch (e: Throwable) {
							cc.a_2.a.c(e)
						}

					}

					else -> {

						// Non-HTTP errors leave http_code and message unset.
						if (it.isNetworkError()) {
							connectionError = true
						}

					}
				}
			}

		}

		(liveData as a0<Any>).i(resultPromo)
	}
}
