/*
 * Exposes three one-shot SingleLiveEvent channels for a product's upload state. Each method passes
 * the product and the same-named event to the same-named ApiProvider.INSTANCE call.
 */
package com.sellador.mobile.app.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sellador.mobile.app.models.Product
import livedata.SingleLiveEvent

class UploadViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each field shares its name with a method: observers subscribe to the property, and callers
     * trigger the request through the method with a Product.
     */
    val isUploadNeeded = SingleLiveEvent<ProductData>()
    val uploadNeeded= SingleLiveEvent<ProductData>()
    val discardLocalChanges= SingleLiveEvent<ProductData>()

    fun discardLocalChanges(product: Product) {
        ApiProvider.INSTANCE.discardLocalChanges(product, discardLocalChanges)
    }

    fun uploadNeeded(product: Product) {
        ApiProvider.INSTANCE.uploadNeeded(product, uploadNeeded)
    }

    fun isUploadNeeded(product: Product) {
        ApiProvider.INSTANCE.isUploadNeeded(product, isUploadNeeded)
    }
}
