/*
 * Rebuilds each outgoing request with fixed client headers, the device locale and an Authorization
 * value read from a string resource, then sends it on down the OkHttp chain.
 */
package com.sellador.mobile.app.data

import com.sellador.mobile.app.App
import com.easyquizzz.mobile.app.R

import okhttp3.Interceptor
import okhttp3.Response

import java.util.Locale

class BasicAuthInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestOld = chain.request()

        val userAgent = "AndroidApp 40052"
        // Locale.toString() gives the underscore form, for example en_US, not a language tag.
        val locale = Locale.getDefault().toString()
        val requestBuilder = requestOld.newBuilder()
            .header("User-Agent", userAgent)
            .header("Accept-Language", locale)
            .header("X-App-Platform", "android")
            .header("X-App-Version", "40052")
            .addHeader("Authorization", App.instance.getString(R.string.basic_auth))
            .method(requestOld.method, requestOld.body)
        val requestNew = requestBuilder
            .build()
        return chain.proceed(requestNew)
    }
}
