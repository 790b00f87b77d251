/*
 * OkHttp interceptor that rebuilds the incoming request without changes and proceeds with it,
 * returning whatever response the rest of the chain produces.
 */
package com.sellador.mobile.app.data

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        // Forwards an unchanged copy of the original request
        val requestBuilder = original.newBuilder()
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
