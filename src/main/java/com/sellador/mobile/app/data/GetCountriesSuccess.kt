/*
 * Repackages a successful country response as a new ResultCounty with success true and only its
 * result, posts it, then posts a sticky NetStatusMessage(true).
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus

internal class GetCountriesSuccess(
	private val liveData: MutableLiveData<ResultCounty>
) : (ResultCounty) -> Unit {

	override fun invoke(result: ResultCounty) {

		val resultCounty = ResultCounty().apply {
			success = true
			this.result = result.result
		}
		liveData.postValue(resultCounty)
		EventBus.getDefault().postSticky(NetStatusMessage(true))

	}
}
