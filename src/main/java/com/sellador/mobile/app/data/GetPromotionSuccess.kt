/*
 * On success, posts a fresh ResultGetPromoCode holding success true and the response's result,
 * with other fields dropped, then posts a sticky NetStatusMessage(true).
 */
package com.sellador.mobile.app.data

import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.MutableLiveData

internal class GetPromotionSuccess(
	private val liveData: MutableLiveData<ResultGetPromoCode>
) : (ResultGetPromoCode) -> Unit {

	override fun invoke(result: ResultGetPromoCode) {

		val resultPromo = ResultGetPromoCode().apply {
			success = true
			this.result = result.result
		}
		liveData.postValue(resultPromo)
		EventBus.getDefault().postSticky(NetStatusMessage(true))

	}
}
