package app.api

import com.sellador.mobile.app.data.ResultCountryLanguage
import com.sellador.mobile.app.data.ResultCounty
import com.sellador.mobile.app.data.ResultLangStrings
import com.sellador.mobile.app.models.ResultMobileConfig

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

import y8.h_2

interface LangApi {

    /**
     * Only this call sends an Authorization header; the caller passes the complete header value.
     */
    @GET("api/2.0/{tenant}/i18n/export/android")
    fun exportLangStrings(
        @Header("Authorization") token: String,
        @Path("tenant") tenant: String,
    ): h_2<ResultLangStrings>

    @GET("api/2.0/{tenant}/mobile/getMobileConfig")
    fun getMobileConfig(@Path("tenant") tenant: String): h_2<ResultMobileConfig>

    /**
     * Reads the -web path, while getCountries below reads the plain country-languages path.
     */
    @GET("api/2.0/{tenant}/i18n/country-languages-web")
    fun getCountryLanguages(@Path("tenant") tenant: String): h_2<ResultCountryLanguage>

    @GET("api/2.0/{tenant}/i18n/country-languages")
    fun getCountries(@Path("tenant") tenant: String): h_2<ResultCounty>
}
