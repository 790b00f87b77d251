/*
 * Retrofit calls for the purchase flow: loading the catalog, promotions and country prices,
 * reporting unavailable products, and posting checkouts to either a mobile or a Braintree
 * endpoint.
 */
package app.api

import com.sellador.mobile.app.data.Checkout
import com.sellador.mobile.app.data.CheckoutBraintree
import com.sellador.mobile.app.data.CheckoutData
import com.sellador.mobile.app.data.ProductNotAvailable
import com.sellador.mobile.app.data.ResultGetPromoCode
import com.sellador.mobile.app.data.ResultPriceByCountryApi
import com.sellador.mobile.app.models.ResultProductCatalog

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import io.reactivex.rxjava3.core.Single

interface ShopApi {
    /**
     * Returns Single<Unit>, so the caller learns only whether the report succeeded.
     */
    @POST("api/2.0/{tenant}/buy/productNotAvailable")
    fun productNotAvailable(
        @Path("tenant") tenant: String,
        @Body productNotAvailable: ProductNotAvailable
    ): Single<Unit>

    /**
     * Retrofit leaves out a null query value, so passing null sends no legalIssue parameter at
     * all, which is not the same as sending false.
     */
    @GET("api/2.0/{tenant}/buy/getProductCatalog")
    fun productCatalog(
        @Path("tenant") tenant: String,
        @Query("legalIssue") legalIssue: Boolean?
    ): Single<ResultProductCatalog>

    /**
     * A separate endpoint from checkout, though both return CheckoutData.
     */
    @POST("api/2.0/{tenant}/braintree/checkouts")
    fun checkoutBraintree(
        @Path("tenant") tenant: String,
        @Body checkoutBraintree: CheckoutBraintree
    ): Single<CheckoutData>

    /**
     * WAIT is a fixed segment of the path; only the tenant varies.
     */
    @GET("api/2.0/{tenant}/buy/getPromotion/WAIT")
    fun promoCode(
        @Path("tenant") tenant: String
    ): Single<ResultGetPromoCode>

    @POST("api/2.0/{tenant}/mobile/checkouts")
    fun checkout(
        @Path("tenant") tenant: String,
        @Body checkout: Checkout
    ): Single<CheckoutData>

    /**
     * Four path values fill the URL in the order tenant, country, product, code. Retrofit encodes
     * each one, so a slash inside a value stays within its segment.
     */
    @GET("api/2.0/{tenant}/buy/getPriceByCountry/{country}/{productId}/{code}")
    fun priceByCountry(
        @Path("tenant") tenant: String,
        @Path("country") country: String,
        @Path("productId") productId: String,
        @Path("code") code: String
    ): Single<ResultPriceByCountryApi>
}
