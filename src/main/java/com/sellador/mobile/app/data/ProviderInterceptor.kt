/*
 * Adds authentication to outgoing requests and recovers from a 401 response by refreshing the
 * token. Requests that already carry an api-key Authorization header pass through untouched; all
 * others get the stored bearer token and the user's country header. On a 401, callers synchronise
 * on the shared OkHttpClient.Builder: the first one refreshes through providerAuth and retries,
 * and later ones reuse the token it stored. If the refresh returns no usable token, the token and
 * session are cleared and the app logs out.
 */
package com.sellador.mobile.app.data

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import retrofit2.Call
import com.sellador.mobile.app.App

class ProviderInterceptor(
    private val httpClient: OkHttpClient.Builder,
    private val provider: ApiProvider
) : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): Response
    {
        val request: Request = chain.request()
        val authorization = request.header("Authorization")
        if (authorization != null) {
            if (authorization.contains("api-key")) {
                return chain.proceed(request)
            }
        }
        val builder = request.newBuilder()
        // Read from the app-wide token store on every request, so a token stored by a refresh is
        // used by later requests.
        val bearer: String? = App.instance.tokenStore.token?.accessToken
        // When the token is blank or absent, the request is sent with no bearer header.
        if (bearer != null && !bearer.isBlank()) {
            builder.header(
                name = "Authorization",
                value = "Bearer ${App.instance.tokenStore.token?.accessToken ?: ""}"
            )
        }
        App.instance.userStore.country?.let { builder.header(name = "cq-country", value = it) }
        var response: Response = chain.proceed(builder.build())
        if (response.code == 401) {
            val bearerForRefresh: String? = App.instance.tokenStore.token?.accessToken

            // A refresh is only attempted when a non-blank token was held at the time of the 401.
            if (bearerForRefresh != null && !bearerForRefresh.isBlank()) {
                // Throws if the stored token has no refresh token.
                val refreshToken = App.instance.tokenStore.token!!.refreshToken!!

                synchronized(httpClient) {
                    // A request that got its 401 while another one refreshed retries with the new
                    // token rather than spend the refresh token again.
                    val current = App.instance.tokenStore.token
                    if (current?.accessToken != bearerForRefresh && !current?.accessToken.isNullOrBlank()) {
                        builder.header(name = "Authorization", value = "Bearer ${current?.accessToken}")
                        response.close()
                        return chain.proceed(builder.build())
                    }
                    // Cleared before the refresh call; the outcome below either restores it,
                    // replaces it or leaves it null.
                    App.instance.tokenStore.token = null

                    builder.removeHeader("Authorization")
                    val tokenCall: Call<Token> =
                        provider.providerAuth.refreshToken(
                            provider.tenant,
                            "refresh_token",
                            refreshToken
                        )
                    // A refresh that can't reach the server keeps the session: the token is put
                    // back and the network error goes to the caller.
                    val token = try { tokenCall.execute().body() } catch (e: IOException) {
                        App.instance.tokenStore.token = current
                        response.close()
                        throw e
                    }

                    App.instance.tokenStore.token = token

                    val accessToken = token?.accessToken
                    if (accessToken != null && !accessToken.isBlank()) {
                        builder.header(name = "Authorization", value = "Bearer ${token?.accessToken}")
                        response.close()
                        response = chain.proceed(builder.build())
                        return response
                    }
                    // When the refresh response has no access token, the session ends and the
                    // original 401 response is returned to the caller.
                    App.instance.tokenStore.token = null
                    App.instance.sessionStore.session = null
                    App.logout()
                }
            }
        }
        return response
    }

}
