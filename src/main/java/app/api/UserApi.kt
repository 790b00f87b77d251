/*
 * Retrofit calls for user info, third-party login and a Sendinblue subscription, each scoped by
 * the tenant path segment.
 */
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

import io.reactivex.rxjava3.core.Single

interface UserApi {

    /**
     * Takes only the tenant. Unlike the rating and test calls, it puts no user id in the path.
     */
    @GET("api/2.0/{tenant}/user/getInfo")
    fun userInfo(@Path("tenant") tenant: String): Single<ResultUserInfo>

    /**
     * Returns SocialLoginData, the same type as AuthApi.signup.
     */
    @POST("api/2.0/{tenant}/user/thirdPartyLogin")
    fun socialLogin(
        @Path("tenant") tenant: String,
        @Body thirdPartyLoginData: ThirdPartyLoginData
    ): Single<SocialLoginData>

    /**
     * UserSendinblue goes through the converter as the body, and the reply comes back as
     * ResultSBResponse rather than a user type.
     */
    @POST("api/2.0/{tenant}/user/subscribeSendinblue")
    fun subscribe(
        @Path("tenant") tenant: String,
        @Body userSendinblue: UserSendinblue
    ): Single<ResultSBResponse>
}
