package com.sellador.mobile.app.data

import ca.l_2
import da.m_2
import jb.b_2
import s8.a_2

internal class GetPromotionSuccess(
	private val liveData: a_2<ResultGetPromoCode>
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as ResultGetPromoCode)

	operator fun invoke(result: ResultGetPromoCode) {

		// Only result is copied into a new ResultGetPromoCode with success set; other response
		// fields are dropped.
		val resultPromo = ResultGetPromoCode().apply {
			success = true
			this.result = result.result
		}
		liveData.i(resultPromo)
		b_2.b().i(NetStatusMessage(true))

	}
}
