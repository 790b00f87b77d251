package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.models.Product

class IsUploadNeededHandler(private val product: Product, private val liveData: MutableLiveData<ProductData>)
    : (Boolean) -> Unit
{
    override fun invoke(it: Boolean) {
        // cacheVersion carries the "upload needed" flag, as in ApiProvider.isUploadNeeded.
        val data = ProductData(product)
        data.cacheVersion = it
        data.success = true
        liveData.postValue(data)

    }
}
