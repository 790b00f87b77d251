/*
 * Wraps the product in a ProductData and posts it with the boolean as its success flag, so false
 * arrives as an ordinary value.
 */
package com.sellador.mobile.app.data

import com.sellador.mobile.app.models.Product

import livedata.ResultLiveData

internal class DiscardSuccessHandler(val product: Product, val liveData: ResultLiveData<ProductData>): (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        val result = ProductData(product)
        result.success = success
        liveData.postValue(result)
    }

}
