package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import ca.l_2
import da.m_2
import jb.b_2

internal class GetCountriesLanguageSuccess(
	private val liveData: a0<ResultCountryLanguage>
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as ResultCountryLanguage)

	operator fun invoke(result: ResultCountryLanguage) {

		// Only result is copied into a fresh object marked success; other response fields are
		// dropped.
		val resultCounty = ResultCountryLanguage().apply {
			success = true
			this.result = result.result
		}
		liveData.i(resultCounty)
		b_2.b().i(NetStatusMessage(true))

	}

}
