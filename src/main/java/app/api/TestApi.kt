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

import y8.h_2

/**
 * Every call is scoped by tenant; most also by productId and userId.
 */
interface TestApi {

    /**
     * Same URL as saveTopics: GET reads the topics, and POST sends a new list.
     */
    @GET("api/2.0/{tenant}/topics/{productId}/user/{userId}/{testMode}")
    fun getTopics(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): h_2<ResultTopics>

    @POST("api/2.0/{tenant}/topics/{productId}/user/{userId}/{testMode}")
    fun saveTopics(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String,
        @Body topics: List<Topic>
    ): h_2<ResultTestConfig>

    /**
     * No body is read back. getAllTests uses this path plus /all and returns TestsData.
     */
    @GET("api/2.0/{tenant}/products/{productId}/tests/{userId}/{testMode}")
    fun getTestIds(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): h_2<Unit>

    @GET("api/2.0/{tenant}/products/{productId}/tests/{userId}/{testMode}/all")
    fun getAllTests(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): h_2<TestsData>

    /**
     * Parameters list userId before testId, but the path puts testId first. Retrofit fills each
     * placeholder by name.
     */
    @POST("api/2.0/{tenant}/products/{productId}/tests/{testId}/init/{userId}")
    fun initTest(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testId") testId: String,
        @Body initData: InitData
    ): h_2<ResultRunningTestClientView>

    /**
     * Here the parameter order matches the path, testId before userId.
     */
    @POST("api/2.0/{tenant}/products/{productId}/tests/{testId}/saveStatus/{userId}")
    fun saveTestStatus(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("testId") testId: String,
        @Path("userId") userId: String,
        @Body runningTestClientView: RunningTestClientView
    ): h_2<ResultRunningTestClientView>

    @POST("api/2.0/{tenant}/products/{productId}/config/save/{userId}")
    fun saveTestConfig(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Body testConfig: TestConfig
    ): h_2<ResultTestConfig>

    @GET("api/2.0/{tenant}/products/{productId}/config/load/{userId}")
    fun loadTestConfig(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String
    ): h_2<ResultTestConfig>

    /**
     * resetDefault and delete are both DELETE calls keyed by testMode, and both return a
     * ResultTestConfig body.
     */
    @DELETE("api/2.0/{tenant}/products/{productId}/config/resetDefault/{userId}/{testMode}")
    fun resetTestConfig(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): h_2<ResultTestConfig>

    @DELETE("api/2.0/{tenant}/products/{productId}/config/delete/{userId}/{testMode}")
    fun deleteTestConfig(
        @Path("tenant") tenant: String,
        @Path("productId") productId: String,
        @Path("userId") userId: String,
        @Path("testMode") testMode: String
    ): h_2<ResultTestConfig>

    /**
     * The leading slash makes the path absolute. Retrofit resolves it from the host root, dropping
     * any path in the base URL.
     */
    @POST("/api/2.0/{tenant}/registerPushNotification")
    fun registerPush(
        @Path("tenant") tenant: String,
        @Body pushRegData: PushRegData
    ): h_2<Unit>

    @HTTP(method = "DELETE", hasBody = true, path = "/api/2.0/{tenant}/deregisterPushNotification")
    fun deregisterPush(
        @Path("tenant") tenant: String,
        @Body pushRegData: PushRegData
    ): h_2<Unit>
}
