package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import ca.l_2
import da.m_2
import jb.b_2

internal class GetCountriesSuccess(
	private val liveData: a0<ResultCounty>
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as ResultCounty)

	operator fun invoke(result: ResultCounty) {

		// Only result is copied into a fresh ResultCounty with success set; other response fields
		// are dropped.
		val resultCounty = ResultCounty().apply {
			success = true
			this.result = result.result
		}
		liveData.i(resultCounty)
		b_2.b().i(NetStatusMessage(true))

	}
}
