package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import ca.l_2
import com.sellador.mobile.app.models.ResultMobileConfig
import da.m_2
import jb.b_2

internal class GetVersionSuccess(
	private val liveData: a0<VersionData>
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as ResultMobileConfig)

	operator fun invoke(result: ResultMobileConfig) {

		// Only result is copied into a new VersionData marked success, dropping the rest of
		// ResultMobileConfig.
		val versionData = VersionData()
		versionData.success = true
		versionData.result = result.result
		liveData.i(versionData)
		b_2.b().i(NetStatusMessage(true))

	}

}
