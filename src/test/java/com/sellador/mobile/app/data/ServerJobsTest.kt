/*
 * Runs the view models' network jobs against Server.stub and checks both the LiveData results and
 * what the stub recorded: login, user info, catalog cache, product config, tests, votes and token
 * refresh. Each test builds its own view model on App.instance. await reads a LiveData result,
 * optionally until a predicate holds, and Server.until polls for effects that land later, such as
 * cache or offline-store writes. ApiProvider.INSTANCE is one object reused by every test, so a
 * test that swaps an API on it puts the real one back in finally.
 */
package com.sellador.mobile.app.data

import android.preference.PreferenceManager
import app.api.AuthApi
import app.api.RatingApi
import com.sellador.mobile.app.App
import com.google.gson.Gson
import com.sellador.mobile.app.models.Product
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import testing.Server
import testing.Server.await
import java.net.SocketException

/** The data jobs through the app's view models, ApiProvider and Retrofit, on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {

    /**
     * A getter, so every use reads App.instance afresh instead of capturing it once.
     */
    private val app get() = App.instance

    @Before
    fun start() {
        // Only the access matters here; the value is discarded, so whatever the access sets up
        // happens before each test.
        Server.stub
    }

    /**
     * Fails the calling test at once if login does not report success.
     */
    private fun login(user: String, password: String): MainViewModel {
        val vm = MainViewModel(app)
        vm.login(user, password)
        assertTrue(await(vm.loginData).success)
        return vm
    }

    @Test
    fun loginStoresTheTokenAndUserInfoComesWithTheBearer() {
        val vm = login("anna@example.com", "anna-pass-1")
        assertNotNull(app.tokenStore.token?.accessToken)
        vm.userData()
        // The predicate skips results whose status is not yet DONE.
        val user = await(vm.userData) { it.request_status == RequestStatus.DONE }
        assertEquals("anna@example.com", user.data?.email)
    }

    @Test
    fun wrongPasswordGivesTheServersError() {
        val vm = MainViewModel(app)
        vm.login("anna@example.com", "wrong")
        val result = await(vm.loginData)
        assertFalse(result.success)
        // The server's HTTP status is passed through, and no token is stored after a rejected
        // login.
        assertEquals(400, result.http_code)
        assertNull(app.tokenStore.token)
    }

    @Test
    fun catalogLoadsAndIsCachedForTheNextStart() {
        val vm = MainViewModel(app)
        vm.loadProductCatalog()
        // Results flagged cacheVersion are skipped, so the size check applies to the downloaded
        // catalog.
        val catalog = await(vm.productCatalog) { it.success && !it.cacheVersion }
        assertEquals(5, catalog.result?.size)
        // The preference write can land after the LiveData result, so it is polled for before
        // being read.
        Server.until { PreferenceManager.getDefaultSharedPreferences(app).getString("products", null) != null }
        val cached = PreferenceManager.getDefaultSharedPreferences(app).getString("products", null)!!
        assertEquals(5, Gson().fromJson(cached, Array<Product>::class.java).size)
    }

    /**
     * The product and practice mode are set before loadConfig is called, and the helper returns
     * only once a successful config has arrived.
     */
    private fun product(id: String) = ProductViewModel(app).apply {
        currenProduct = Product(productId = id)
        currenMode.value = TestMode.practice
        loadConfig()
        await(config) { it.success }
    }

    @Test
    fun configLoadsAndSaves() {
        val vm = product("Acme-Cloud-101")
        // The loaded config is changed in place, so saveConfig sends random = true, which is then
        // read back from the stub's JSON copy.
        vm.config.value!!.result!!.practice!!.random = true
        vm.saveConfig()
        assertTrue(await(vm.configSave).success)
        val saved = Server.stub.savedConfig(app.userId, "Acme-Cloud-101")
        assertTrue(saved.getAsJsonObject("practice").get("random").asBoolean)
    }

    @Test
    fun testsDownloadAreStoredAndATestStartsAndSavesItsStatus() {
        val vm = product("Acme-Cloud-101")
        vm.tests()
        val tests = await(vm.tests) { it.success }.result?.tests!!
        val dao = AppDatabase.getInstance(app).getOfflineProductDao()
        // Downloaded tests reach the offline store in the background, so the test polls until a
        // row exists for this tenant, product and mode.
        Server.until { Server.io { dao.getOfflineProductDbId(ApiProvider.INSTANCE.tenant, "Acme-Cloud-101", "practice") } != null }

        val testId = tests.first().test?.testId!!
        vm.initTest(testId)
        val running = await(vm.initTest) { it.success }.result!!
        // The index is set to 2 so the saved status can be recognised on the stub.
        running.index = 2
        vm.currenTest.value = running
        vm.saveSatus()
        Server.until { Server.stub.savedTest(app.userId, testId)?.get("index")?.asInt == 2 }
    }

    @Test
    fun aVoteIsCounted() {
        val vm = product("Acme-Data-302")
        vm.voteIt(4f)
        assertTrue(await(vm.voteIt).success)
        assertEquals(4f, Server.stub.votes("Acme-Data-302")[app.userId])
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndAFailedRefreshLogsOut() {
        val vm = login("ben@example.com", "ben-pass-2")
        val first = app.tokenStore.token
        // First round: the access token is invalidated, so userData must still succeed through a
        // refresh, and the stored access token must change.
        Server.stub.revokeAccessTokens()
        vm.userData()
        assertEquals("ben@example.com", await(vm.userData) { it.request_status == RequestStatus.DONE }.data?.email)
        assertTrue(app.tokenStore.token?.accessToken != first?.accessToken)

        Server.stub.revokeAccessTokens()
        // Second round: the refresh token is replaced with "gone", the refresh fails, and the
        // stored session ends up null.
        app.tokenStore.token = app.tokenStore.token?.copy(refreshToken = "gone")
        vm.userData()
        await(vm.userData) { it.request_status == RequestStatus.ERROR }
        assertNull(app.tokenStore.token)
    }

    /** Config saved or loaded, then the vote call fails: the caller still gets an answer, a connection error. */
    @Test
    fun aVoteThatFailsAfterTheConfigCallIsReportedToTheCaller() {
        val vm = product("Acme-Data-302")
        val api = ApiProvider.INSTANCE
        val real = api.providerVoteApi
        // Kotlin delegation keeps every other RatingApi call real; only loadVote fails, with a
        // SocketException.
        api.providerVoteApi = object : RatingApi by real {
            override fun loadVote(tenant: String, productId: String, userId: String) = Single.error<VoteResponseData>(SocketException("connection dropped"))
        }
        try {
            vm.saveConfig()
            assertTrue(await(vm.configSave).connectionError)
            vm.loadConfig()
            await(vm.config) { it.connectionError } // the stored copy serves where one is kept
        } finally {
            // Restored even when an assertion fails, because the shared ApiProvider outlives this
            // test.
            api.providerVoteApi = real
        }
    }

    /** A 401 whose refresh can't reach the server: the session is kept, and the next refresh works. */
    @Test
    fun aRefreshThatCannotReachTheServerKeepsTheSession() {
        val vm = login("ben@example.com", "ben-pass-2")
        val token = app.tokenStore.token
        val api = ApiProvider.INSTANCE
        val real = api.providerAuth
        api.providerAuth = object : AuthApi by real {
            override fun refreshToken(tenant: String, grantType: String, refreshToken: String): Call<Token> =
                real.refreshToken(tenant, grantType, refreshToken).apply { cancel() } // fails as an unreachable server does
        }
        Server.stub.revokeAccessTokens()
        try {
            vm.userData()
            await(vm.userData) { it.request_status == RequestStatus.ERROR }
            // A refresh that cannot connect leaves the stored token equal to the one before,
            // unlike the rejected refresh in the previous test.
            assertEquals(token, app.tokenStore.token)
        } finally {
            api.providerAuth = real
        }
        // With the real AuthApi back, the kept refresh token works, and userData succeeds for the
        // same account.
        vm.userData()
        assertEquals("ben@example.com", await(vm.userData) { it.request_status == RequestStatus.DONE }.data?.email)
    }
}
