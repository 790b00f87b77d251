/*
 * Declares the Retrofit calls for authentication, scoped by a tenant path segment. Password grants
 * and refreshes go form-encoded to one token endpoint, while signup posts a body through the
 * configured converter.
 */
package app.api

import com.sellador.mobile.app.data.LoginData
import com.sellador.mobile.app.data.SocialLoginData
import com.sellador.mobile.app.data.Token

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

import io.reactivex.rxjava3.core.Single

interface AuthApi {

    @FormUrlEncoded
    @POST("api/2.0/{tenant}/oauth/token")
    fun token(
        @Path("tenant") tenant: String,
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Single<Token>

    /**
     * Unlike token, this sends LoginData through the converter instead of as form fields.
     */
    @POST("api/2.0/{tenant}/user/signup")
    fun signup(
        @Path("tenant") tenant: String,
        @Body loginData: LoginData
    ): Single<SocialLoginData>

    /**
     * Same token endpoint as token, but it returns a different wrapper type than the
     * other calls.
     */
    @FormUrlEncoded
    @POST("api/2.0/{tenant}/oauth/token")
    fun refreshToken(
        @Path("tenant") tenant: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String
    ): retrofit2.Call<Token>
}
