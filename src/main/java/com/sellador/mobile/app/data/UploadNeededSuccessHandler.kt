package com.sellador.mobile.app.data

import com.sellador.mobile.app.models.Product
import livedata.ResponseLiveData

/**
 * Delivers the result of the offline data upload of a product.
 */
internal class UploadNeededSuccessHandler(private val product: Product,
                                          private val liveData: ResponseLiveData<ProductData>)
    : (Boolean) -> Unit {

    /**
     * success mirrors the upload flag, so false delivers a failed ProductData with no error
     * detail.
     */
    override fun invoke(uploadOK: Boolean) {
        liveData.postValue(ProductData(product).apply { success = uploadOK })
    }
}
