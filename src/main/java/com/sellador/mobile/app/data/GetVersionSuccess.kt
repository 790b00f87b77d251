/*
 * Builds a new VersionData holding success true and the mobile config's result, posts it to the
 * LiveData, then posts a sticky NetStatusMessage(true) so connectivity reads as up.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.models.ResultMobileConfig
import org.greenrobot.eventbus.EventBus

internal class GetVersionSuccess(
	private val liveData: MutableLiveData<VersionData>
) : (ResultMobileConfig) -> Unit {

	override fun invoke(result: ResultMobileConfig) {

		val versionData = VersionData()
		versionData.success = true
		versionData.result = result.result
		liveData.postValue(versionData)
		EventBus.getDefault().postSticky(NetStatusMessage(true))

	}

}
