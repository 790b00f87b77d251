/*
 * Wraps the product in ProductData marked as a cache version and posts it, using the received
 * boolean as the success flag.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.models.Product

class IsUploadNeededHandler(private val product: Product, private val liveData: MutableLiveData<ProductData>)
    : (Boolean) -> Unit
{
    override fun invoke(needed: Boolean) {
        val data = ProductData(product)
        data.cacheVersion = true
        data.success = needed
        liveData.postValue(data)

    }
}
