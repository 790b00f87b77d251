/*
 * Copies each request with fixed User-Agent, platform and version headers and an Accept-Language
 * language tag. It adds no Authorization header, then passes the request on.
 */
package com.sellador.mobile.app.data

import okhttp3.Interceptor
import okhttp3.Response

import java.util.Locale

class HeaderInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestOld = chain.request()

        val userAgent = "AndroidApp 40052"
        // A language tag, e.g. "en-US".
        val locale = Locale.getDefault().toLanguageTag()
        val requestBuilder = requestOld.newBuilder()
            .header("User-Agent", userAgent)
            .header("Accept-Language", locale)
            .header("X-App-Platform", "android")
            .header("X-App-Version", "40052")
            .method(requestOld.method, requestOld.body)
        val requestNew = requestBuilder
            .build()
        return chain.proceed(requestNew)
    }
}
