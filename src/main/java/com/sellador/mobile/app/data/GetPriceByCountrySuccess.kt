package com.sellador.mobile.app.data

import com.sellador.mobile.app.models.Product
import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.MutableLiveData

internal class GetPriceByCountrySuccess(
	private val product: Product,
	private val liveData: MutableLiveData<ResultPriceByCountry>
) : (ResultPriceByCountryApi) -> Unit {

	override fun invoke(result: ResultPriceByCountryApi) {

		val resultPriceByCountry = ResultPriceByCountry().apply {
			success = true
			// Product comes from the constructor, not the response.
			this.product = this@GetPriceByCountrySuccess.product
			// Keeps value.value of each map entry and drops the keys; a null map falls back to
			// an empty list.
			this.result = ArrayList<IapItem>().apply {
				addAll(
					result.result?.values?.map { it.value }
						?: emptyList()
				)
			}
		}
		liveData.postValue(resultPriceByCountry)
		EventBus.getDefault().postSticky(NetStatusMessage(true))

	}
}
