package app.api

import com.sellador.mobile.app.data.SocialLoginData
import com.sellador.mobile.app.models.ResultSBResponse
import com.sellador.mobile.app.models.ResultUserInfo
import com.sellador.mobile.app.models.ThirdPartyLoginData
import com.sellador.mobile.app.models.UserSendinblue

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import y8.h_2

interface UserApi {

    /**
     * Takes no userId, unlike the product-scoped calls.
     */
    @GET("api/2.0/{tenant}/user/getInfo")
    fun getUserInfo(@Path("tenant") tenant: String): h_2<ResultUserInfo>

    /**
     * Returns SocialLoginData, the same type as AuthApi.signUp.
     */
    @POST("api/2.0/{tenant}/user/thirdPartyLogin")
    fun thirdPartyLogin(
        @Path("tenant") tenant: String,
        @Body thirdPartyLoginData: ThirdPartyLoginData
    ): h_2<SocialLoginData>

    @POST("api/2.0/{tenant}/user/subscribeSendinblue")
    fun subscribeSendinblue(
        @Path("tenant") tenant: String,
        @Body userSendinblue: UserSendinblue
    ): h_2<ResultSBResponse>
}
