package com.sellador.mobile.app.data

import ca.l_2
import com.sellador.mobile.app.models.Product
import da.m_2
import jb.b_2
import s8.a_2
import t9.q_2

internal class GetPriceByCountrySuccess(
	private val product: Product,
	private val liveData: a_2<ResultPriceByCountry>
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as ResultPriceByCountryApi)

	operator fun invoke(result: ResultPriceByCountryApi) {

		val resultPriceByCountry = ResultPriceByCountry().apply {
			success = true
			// Product comes from the constructor, not the response.
			this.product = this@GetPriceByCountrySuccess.product
			// Keeps value.value of each map entry and drops the keys; a null map falls back to
			// q_2.i.
			this.result = ArrayList<IapItem>().apply {
				addAll(
					result.result?.values?.map { it.value }
						?: q_2.i
				)
			}
		}
		liveData.i(resultPriceByCountry)
		b_2.b().i(NetStatusMessage(true))

	}
}
