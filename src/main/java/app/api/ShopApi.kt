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

import y8.h_2

interface ShopApi {
    /**
     * Unit means only success or failure of the call matters.
     */
    @POST("api/2.0/{tenant}/buy/productNotAvailable")
    fun checkProductNotAvailable(
        @Path("tenant") tenant: String,
        @Body productNotAvailable: ProductNotAvailable
    ): h_2<Unit>

    @GET("api/2.0/{tenant}/buy/getProductCatalog")
    fun getProductCatalog(
        @Path("tenant") tenant: String,
        @Query("legalIssue") legalIssue: Boolean?
    ): h_2<ResultProductCatalog>

    /**
     * A separate endpoint from createCheckout, though both return CheckoutData.
     */
    @POST("api/2.0/{tenant}/braintree/checkouts")
    fun createBraintreeCheckout(
        @Path("tenant") tenant: String,
        @Body checkoutBraintree: CheckoutBraintree
    ): h_2<CheckoutData>

    /**
     * WAIT is a literal path segment, not a placeholder; only tenant is substituted.
     */
    @GET("api/2.0/{tenant}/buy/getPromotion/WAIT")
    fun getPromotionCode(
        @Path("tenant") tenant: String
    ): h_2<ResultGetPromoCode>

    @POST("api/2.0/{tenant}/mobile/checkouts")
    fun createCheckout(
        @Path("tenant") tenant: String,
        @Body checkout: Checkout
    ): h_2<CheckoutData>

    /**
     * Arguments follow the path order: country, productId, then code. Retrofit matches each one by
     * name.
     */
    @GET("api/2.0/{tenant}/buy/getPriceByCountry/{country}/{productId}/{code}")
    fun getPriceByCountry(
        @Path("tenant") tenant: String,
        @Path("country") country: String,
        @Path("productId") productId: String,
        @Path("code") code: String
    ): h_2<ResultPriceByCountryApi>
}
