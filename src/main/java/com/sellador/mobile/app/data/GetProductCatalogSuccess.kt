/*
 * Posts a successful catalog, then fetches the real one through the provider unless
 * loadNewProductCatalog is set. An unsuccessful result is not posted and only triggers that fetch.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData

internal class GetProductCatalogSuccess(
	private val liveData: MutableLiveData<ProductsData>,
	private val provider: ApiProvider
) : (ProductsData) -> Unit {

	override fun invoke(result: ProductsData) {

		if (result.success) {

			liveData.postValue(result)

			if (!provider.loadNewProductCatalog) {
				provider.getProductCatalogReal(liveData)
			}

		} else {

			provider.getProductCatalogReal(liveData)

		}
	}

}
