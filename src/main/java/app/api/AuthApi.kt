package app.api

import com.sellador.mobile.app.data.LoginData
import com.sellador.mobile.app.data.SocialLoginData
import com.sellador.mobile.app.data.Token

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

import y8.h_2

interface AuthApi {

    /**
     * Form-encoded, so each field is sent as name=value. Shares its endpoint with refreshToken;
     * only grant_type and the fields differ.
     */
    @FormUrlEncoded
    @POST("api/2.0/{tenant}/oauth/token")
    fun loginWithPassword(
        @Path("tenant") tenant: String,
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): h_2<Token>

    @POST("api/2.0/{tenant}/user/signup")
    fun signUp(
        @Path("tenant") tenant: String,
        @Body loginData: LoginData
    ): h_2<SocialLoginData>

    /**
     * Same token endpoint as loginWithPassword, but it returns a different wrapper type than the
     * other calls.
     */
    @FormUrlEncoded
    @POST("api/2.0/{tenant}/oauth/token")
    fun refreshToken(
        @Path("tenant") tenant: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String
    ): yb.b_2<Token>
}
