package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import ca.l_2
import da.m_2

internal class GetOfflineTestsSuccess(
	private val liveData: a0<TestsData>?
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as TestsData?)

	operator fun invoke(result: TestsData?) {

		// No-op when liveData is null; a null result is still passed on.
		liveData?.apply { i(result) }

	}

}
