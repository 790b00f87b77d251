/*
 * Retrofit calls for a product's tests: choosing topics, preparing and listing tests, starting a
 * test and saving its progress, per-user test configuration, and push registration. Most paths
 * carry tenant, product and user. The topic calls, the test list calls and the config reset and
 * delete calls add testMode as a further segment. Path values bind by annotation name, so the
 * order of the arguments need not match the order of the segments.
 */
package app.api

import com.sellador.mobile.app.data.PushRegData
import com.sellador.mobile.app.data.ResultTopics
import com.sellador.mobile.app.data.TestsData
import com.sellador.mobile.app.models.InitData
import com.sellador.mobile.app.models.ResultRunningTestClientView
import com.sellador.mobile.app.models.ResultTestConfig
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.models.TestConfig
import com.sellador.mobile.app.models.Topic

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path

import io.reactivex.rxjava3.core.Single

interface TestApi {

    /**
     * Reads the topics for one mode. saveTopics posts a list to the same path and gets back
     * ResultTestConfig rather than topics.
     */
    @GET("api/2.0/{tenant}/topics/{productId}/user/{userId}/{testMode}")
    fun topics(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): Single<ResultTopics>

    @POST("api/2.0/{tenant}/topics/{productId}/user/{userId}/{testMode}")
    fun saveTopics(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String,
        @Body topics: List<Topic>
    ): Single<ResultTestConfig>

    /**
     * No body is read back. tests uses this path plus /all and returns TestsData.
     */
    @GET("api/2.0/{tenant}/products/{productId}/tests/{userId}/{testMode}")
    fun prepareTests(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): Single<Unit>

    @GET("api/2.0/{tenant}/products/{productId}/tests/{userId}/{testMode}/all")
    fun tests(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): Single<TestsData>

    /**
     * Because Retrofit binds by name, userId comes before testId in this signature while testId
     * still fills the earlier segment of the URL. saveStatus takes the two in the opposite order,
     * so callers must follow each signature.
     */
    @POST("api/2.0/{tenant}/products/{productId}/tests/{testId}/init/{userId}")
    fun initTest(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testId") testId: String,
        @Body initData: InitData
    ): Single<ResultRunningTestClientView>

    @POST("api/2.0/{tenant}/products/{productId}/tests/{testId}/saveStatus/{userId}")
    fun saveStatus(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("testId") testId: String,
        @Path("userId") userId: String,
        @Body runningTestClientView: RunningTestClientView
    ): Single<ResultRunningTestClientView>

    /**
     * saveConfig and config use separate save and load segments rather than one path with two HTTP
     * methods.
     */
    @POST("api/2.0/{tenant}/products/{productId}/config/save/{userId}")
    fun saveConfig(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Body testConfig: TestConfig
    ): Single<ResultTestConfig>

    @GET("api/2.0/{tenant}/products/{productId}/config/load/{userId}")
    fun config(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String
    ): Single<ResultTestConfig>

    /**
     * Reset and delete both run as DELETE on separate segments. Each is scoped by testMode and
     * each returns ResultTestConfig.
     */
    @DELETE("api/2.0/{tenant}/products/{productId}/config/resetDefault/{userId}/{testMode}")
    fun resetConfig(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): Single<ResultTestConfig>

    @DELETE("api/2.0/{tenant}/products/{productId}/config/delete/{userId}/{testMode}")
    fun deleteConfig(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): Single<ResultTestConfig>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the other calls here.
     */
    @POST("/api/2.0/{tenant}/registerPushNotification")
    fun registerPush(
        @Path("tenant") tenant: String,
        @Body pushRegData: PushRegData
    ): Single<Unit>

    @HTTP(method = "DELETE", hasBody = true, path = "/api/2.0/{tenant}/deregisterPushNotification")
    fun deregisterPush(
        @Path("tenant") tenant: String,
        @Body pushRegData: PushRegData
    ): Single<Unit>
}
