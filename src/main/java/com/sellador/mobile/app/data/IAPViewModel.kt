/*
 * Holds in-app purchase state for a screen. Each method forwards a request to ApiProvider.INSTANCE
 * along with one of the ResultLiveData fields, and observers watch that field for the result.
 */
package com.sellador.mobile.app.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.android.billingclient.api.Purchase
import com.sellador.mobile.app.models.Product
import livedata.ResultLiveData
import java.util.ArrayList

class IAPViewModel(application: Application) : AndroidViewModel(application) {

    val prices = ArrayList<IapItemDetail>()
    var forceAction: IapItemDetail? = null
    /**
     * Defaults to IapDuration.YEAR.v, which is 365.
     */
    var duration = IapDuration.YEAR.v

    val getPriceByCountry = ResultLiveData<ResultPriceByCountry>()
    val getPriceByCountryPromo = ResultLiveData<ResultPriceByCountry>()
    val getPromotion = ResultLiveData<ResultGetPromoCode>()
    val checkout = ResultLiveData<CheckoutData>()
    val checkoutBraintree = ResultLiveData<CheckoutData>()


    fun getPromotion() {
        ApiProvider.INSTANCE.getPromotion(getPromotion)
    }


    /**
     * A blank or whitespace-only code, such as "  ", is sent as the literal "no-promo-code"; any
     * other code is sent as given, without trimming.
     */
    fun getPriceByCountry(country: String, product: Product, code: String = "") {
        val promoCode = if (code.trim().isBlank()) "no-promo-code" else code
        ApiProvider.INSTANCE.getPriceByCountry(country, product, promoCode, getPriceByCountry)
    }

    /**
     * Same request and substitution as getPriceByCountry, but the result goes to
     * getPriceByCountryPromo so the two can be observed separately.
     */
    fun getPriceByCountryPromo(country: String, product: Product, code: String = "") {
        val promoCode = if (code.trim().isBlank()) "no-promo-code" else code
        ApiProvider.INSTANCE.getPriceByCountry(country, product, promoCode, getPriceByCountryPromo)
    }

    fun checkout(request: Checkout, iapItemDetail: IapItemDetail, purchase: Purchase) {
        ApiProvider.INSTANCE.checkouts(request, iapItemDetail, purchase, this.checkout)
    }

    fun checkoutBraintree(request: CheckoutBraintree, iapItemDetail: IapItemDetail) {
        ApiProvider.INSTANCE.checkoutsBraintree(request, iapItemDetail, checkoutBraintree)
    }

}
