/*
 * Retrofit calls that fetch localized strings, mobile configuration, and country and language
 * lists, each keyed by the tenant path segment.
 */
package app.api

import com.sellador.mobile.app.data.ResultCountryLanguage
import com.sellador.mobile.app.data.ResultCounty
import com.sellador.mobile.app.data.ResultLangStrings
import com.sellador.mobile.app.models.ResultMobileConfig

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

import io.reactivex.rxjava3.core.Single

interface LangApi {

    /**
     * This is the only call in this interface that sends an Authorization header. The token string
     * is passed through as given, so any scheme prefix must already be on it.
     */
    @GET("api/2.0/{tenant}/i18n/export/android")
    fun langStrings(
        @Header("Authorization") token: String,
        @Path("tenant") tenant: String,
    ): Single<ResultLangStrings>

    @GET("api/2.0/{tenant}/mobile/getMobileConfig")
    fun mobileConfig(@Path("tenant") tenant: String): Single<ResultMobileConfig>

    /**
     * Reads the -web path, while countries below reads the plain country-languages path.
     */
    @GET("api/2.0/{tenant}/i18n/country-languages-web")
    fun countriesLanguage(@Path("tenant") tenant: String): Single<ResultCountryLanguage>

    @GET("api/2.0/{tenant}/i18n/country-languages")
    fun countries(@Path("tenant") tenant: String): Single<ResultCounty>
}
