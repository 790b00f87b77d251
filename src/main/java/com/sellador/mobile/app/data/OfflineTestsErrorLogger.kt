package com.sellador.mobile.app.data

import ca.l_2
import da.m_2

/**
 * Stateless singleton: the error is only logged, never delivered anywhere.
 */
internal object OfflineTestsErrorLogger : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as Throwable?)

	operator fun invoke(error: Throwable?) {

		cc.a_2.a.c(error)

	}

}
