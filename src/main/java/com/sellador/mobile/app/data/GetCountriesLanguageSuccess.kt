/*
 * Copies only the result of a successful country-language response into a fresh
 * ResultCountryLanguage with success true, posts it to the LiveData, then posts a sticky
 * NetStatusMessage(true).
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus

internal class GetCountriesLanguageSuccess(
	private val liveData: MutableLiveData<ResultCountryLanguage>
) : (ResultCountryLanguage) -> Unit {

	override fun invoke(result: ResultCountryLanguage) {

		val resultCountryLanguage = ResultCountryLanguage().apply {
			success = true
			this.result = result.result
		}
		liveData.postValue(resultCountryLanguage)
		EventBus.getDefault().postSticky(NetStatusMessage(true))

	}

}
