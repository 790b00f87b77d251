package com.sellador.mobile.app.data

import androidx.lifecycle.a0
import ca.l_2
import da.m_2

internal class GetProductCatalogSuccess(
	private val liveData: a0<ProductsData>,
	private val provider: ApiProvider
) : m_2(1), l_2 {

	override fun invoke(p1: Any?) = invoke(p1 as ProductsData)

	operator fun invoke(result: ProductsData) {

		// Success is posted first, then getProductCatalogReal runs unless loadNewProductCatalog is
		// set; failure always calls it.
		if (result.success) {

			liveData.i(result)

			if (!provider.loadNewProductCatalog) {
				provider.getProductCatalogReal(liveData)
			}

		} else {

			provider.getProductCatalogReal(liveData)

		}
	}

}
