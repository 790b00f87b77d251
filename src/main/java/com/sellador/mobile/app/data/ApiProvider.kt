/*
 * Wraps every server call the app makes in an RxJava Single that runs on the io scheduler and
 * posts its outcome into a MutableLiveData the caller passes in. On success a method usually
 * either forwards the response or builds a result with success true and DONE status, and it often
 * posts a sticky NetStatusMessage(true) on EventBus. Failures go through generateError, which
 * records the HTTP code, server messages and whether the connection failed. Test and config calls
 * mirror their data into the offline product DAO and fall back to it when a request fails;
 * refreshOfflineProductCache then rebuilds App.offlineProducts from those rows. Test downloads
 * also render question tables to jpg files and fetch question images into the cache folder.
 */
package com.sellador.mobile.app.data

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import app.api.AuthApi
import app.api.ShopApi
import app.api.LangApi
import app.api.TestApi
import app.api.UserApi
import app.api.RatingApi
import com.android.billingclient.api.Purchase
import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.InitData
import com.sellador.mobile.app.models.InlineResponse400
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.models.TestConfig
import com.sellador.mobile.app.models.TestList
import com.sellador.mobile.app.models.ThirdPartyLoginData
import com.sellador.mobile.app.models.Topic
import com.sellador.mobile.app.models.UserSendinblue
import com.sellador.mobile.app.models.VoteResponse
import com.easyquizzz.mobile.app.R
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import org.jsoup.Jsoup
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import app.util.formatArticleHtml as decryptContent
import app.util.collectImageUrls
import app.util.md5Hex
import app.util.buildImageFolder
import app.util.isNetworkError
import com.izettle.html2bitmap.Html2Bitmap
import com.izettle.html2bitmap.content.WebViewContent
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The lint check for ignored subscribe results is silenced because almost every method drops the
 * Disposable that subscribe returns; saveSatus is the one place that keeps it, in cancellable.
 */
@SuppressLint("CheckResult")
class ApiProvider private constructor() {

    /**
     * gsonApi uses this pattern for every Date field, both when writing requests and when reading
     * responses. It has no zone part, so times are written and read without an offset.
     */
    val dateFormat = "yyyy-MM-dd'T'HH:mm:ss"

    /**
     * Sent as the first argument of every API call and used as the first key of every DAO query.
     * It is read lazily from a string resource, so App.instance must exist before the first call.
     */
    val tenant by lazy { App.instance.getString(R.string.tenant) }

    /**
     * A value in milliseconds. testsReal pads the time before it posts to an observer, so a tests
     * download seems to take at least this long. Example: a download that took 1200 ms waits 1800
     * ms more; one that took 2700 ms would wait only 300 ms, which is under the 500 ms floor, so
     * it posts at once.
     */
    val MIN_TIME_DOWNLOAD = 3000

    /**
     * getProductCatalogReal sets this to true once a catalog has arrived from the network.
     */
    var loadNewProductCatalog = false

    /**
     * Holds the subscription of the latest saveSatus request, so the next saveSatus call can
     * dispose it before sending its own.
     */
    var cancellable : Disposable? = null

    /**
     * The five providers declared from here on are set by initProvider and share one OkHttpClient.
     * Reading any of them before the constructor has finished throws
     * UninitializedPropertyAccessException.
     */
    lateinit var providerBuy : ShopApi

    lateinit var providerMobile: LangApi

    lateinit var providerProduct: TestApi

    lateinit var providerVoteApi: RatingApi

    lateinit var providerUser: UserApi

    /**
     * Builds a new Gson on each call. Dates use dateFormat, and the existing null rule applies.
     * buildGsonConverter relies on it for every Retrofit service.
     */
    fun gsonApi(serializeNulls: Boolean = false) : Gson {
        val builder = GsonBuilder()

        builder.setDateFormat(dateFormat)
        // Only when serializeNulls is true are null fields written to JSON. By default nulls are omitted.
        if (serializeNulls) {
            builder.serializeNulls()
        }

        return builder.create()
    }

    /**
     * Wraps a gsonApi Gson in a Retrofit converter, so every provider parses and writes bodies
     * with the same date format.
     */
    private fun buildGsonConverter(serializeNulls: Boolean = false): GsonConverterFactory {
        return GsonConverterFactory.create(gsonApi())
    }

    /**
     * Used only by login and signup. It runs through its own client, which has different
     * interceptors from the client the other providers share.
     */
    lateinit var providerAuth: AuthApi

    /**
     * The order matters only in that both calls must finish here: all the providers are lateinit,
     * and INSTANCE hands this object out only after the constructor has returned.
     */
    init {
        initProvider()
        initAuthProvider()
    }

    /**
     * Timeouts are 5 s to connect and 30 s to read and to write. OkHttp runs application
     * interceptors in the order they were added, so AuthInterceptor sees each request before
     * BasicAuthInterceptor does. The logging interceptor is set to NONE and logs nothing.
     */
    fun initAuthProvider() {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor())
            .addInterceptor(BasicAuthInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
            .build()

        // Retrofit rejects a base URL whose path does not end in a slash, so the api_url resource
        // must keep that form.
        val urlBase = App.instance.getString(R.string.api_url)


        providerAuth = Retrofit.Builder()
            .baseUrl(urlBase)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(buildGsonConverter())
            .client(okHttpClient)
            .build().create(AuthApi::class.java)
    }


    /**
     * Builds one client shared by the five general services. HeaderInterceptor runs first, then
     * ProviderInterceptor, which gets a fresh OkHttpClient.Builder and this provider.
     */
    fun initProvider() {

        // HTTP client with timeouts of 5/30/30 seconds
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(ProviderInterceptor(OkHttpClient.Builder(), this))
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
            .build()

        val urlBase = App.instance.getString(R.string.api_url)

        // Each service comes from its own Retrofit instance, but they all use the same client, so
        // they share its connection pool and interceptors.
        providerBuy = Retrofit.Builder()
            .baseUrl(urlBase)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(buildGsonConverter())
            .client(okHttpClient)
            .build().create(ShopApi::class.java)

        providerMobile = Retrofit.Builder()
            .baseUrl(urlBase)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(buildGsonConverter())
            .client(okHttpClient)
            .build().create(LangApi::class.java)

        providerProduct = Retrofit.Builder()
            .baseUrl(urlBase)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(buildGsonConverter())
            .client(okHttpClient)
            .build().create(TestApi::class.java)

        providerVoteApi = Retrofit.Builder()
            .baseUrl(urlBase)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(buildGsonConverter())
            .client(okHttpClient)
            .build().create(RatingApi::class.java)


        providerUser = Retrofit.Builder()
            .baseUrl(urlBase)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(buildGsonConverter())
            .client(okHttpClient)
            .build().create(UserApi::class.java)
    }

    /**
     * Builds a failed result of any GenericData subclass. Class.newInstance calls the no-arg
     * constructor, so every T used here needs one; a Kotlin class whose parameters all have
     * defaults has one. For an HttpException it copies the status code and HTTP message, then
     * overwrites them with fields parsed from the error body. A network error only sets
     * connectionError. Any other throwable is kept in error_throwable and nothing more is set.
     */
    private inline fun <reified T : GenericData> generateError(e: Throwable?, errorDetail: ErrorDetail): T {
        Timber.e(e)
        val result = T::class.java.newInstance()
        result.success = false
        result.errorDetail = errorDetail
        if (e != null) {
            result.error_throwable = e
            if (e is HttpException) {
                result.http_code = e.code()
                result.message = e.message()
                try {
                    // OkHttp lets an error body be read only once, so the text is kept in a local
                    // variable and parsed twice below.
                    val body = e.response()?.errorBody()?.string()
                    if (body != null) {
                        try {
                            // First parse: the body is treated as a GenericData, and its message,
                            // error_description and code replace the fields of the result only
                            // where they are non-null.
                            val error = Gson().fromJson<GenericData>(body, object : TypeToken<GenericData>() {}.type)
                            error?.message?.let { result.message = it }
                            error?.error_description?.let { result.error_description = it }
                            error?.code?.let { result.code = it }
                        } catch (ex: Exception) {
                            Timber.e(ex)
                        }
                        try {
                            // Second parse, for bodies shaped like InlineResponse400. Because it
                            // runs last, its error.msg wins over any error_description from the
                            // first parse. Example: the body {"error":{"msg":"X"}} ends with
                            // error_description "X". A body of a different shape fails quietly
                            // here.
                            val error = Gson().fromJson<InlineResponse400>(body, object : TypeToken<InlineResponse400>() {}.type)
                            error?.error?.msg?.let { result.error_description = it }
                        } catch (ex: Exception) {
                        }
                    }
                } catch (ex: Throwable) {
                    Timber.e(ex)
                }
            } else if (e.isNetworkError) {
                result.connectionError = true
            }
        }
        return result
    }

    // Downloads every image referenced by the questions into the cache folder
    private fun cacheAllImages(tests: List<RunningTestClientView>?) {
        // A bare client with no API interceptors, with timeouts of 5 s to connect, 20 s to read
        // and 5 s to write. testsReal runs this method on a plain Thread and does not wait for it,
        // so each blocking execute happens off the io scheduler.
        val client = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build()

        // For every question, the explanation, query, each answer and the testlet are decoded and
        // scanned for image URLs. question.number and view.test.productId must be non-null,
        // because `!!` throws before any download starts.
        tests?.forEach { view ->
            view.questions?.forEach { question ->
                val explanationImages = decryptContent(question.number!!, question.explanation, view.cryptVersion, false).collectImageUrls(
                    view.test?.categoryId,
                    view.test?.productId!!
                )
                val queryImages = decryptContent(question.number!!, question.query, view.cryptVersion, false).collectImageUrls(
                    view.test?.categoryId,
                    view.test?.productId!!
                )
                val answerImages = ArrayList<String>()
                for (answer in question.answers ?: emptyList()) {
                    answerImages.addAll(
                        decryptContent(question.number!!, answer, view.cryptVersion, false).collectImageUrls(
                            view.test?.categoryId,
                            view.test?.productId!!
                        )
                    )
                }
                val testletImages = decryptContent(question.number!!, question.testlet, view.cryptVersion, false).collectImageUrls(
                    view.test?.categoryId,
                    view.test?.productId!!
                )

                // The four lists are joined as they are, so a URL can appear more than once. The
                // file.exists check below stops the same file from being downloaded a second time.
                for (url in explanationImages + queryImages + answerImages + testletImages) {
                    // The response is closed in finally however the download ends; a file left
                    // half written by a failed read is deleted, so the next run fetches it again.
                    var response: Response? = null
                    var partial: File? = null
                    try {
                        // The folder comes from buildImageFolder with the category and product
                        // ids. The file name is only the last segment of the URL path, so two URLs
                        // that end in the same segment and map to the same folder share one file.
                        val folder = "download/" + url.buildImageFolder(view.test?.categoryId, view.test?.productId!!)
                        val file = File(App.instance.cacheDir, folder + "/" + Uri.parse(url).lastPathSegment)
                        // A continue inside try still runs finally. Here the response is still
                        // null, so nothing is closed.
                        if (file.exists()) {
                            Timber.d("Cached $url")
                            continue
                        }
                        Timber.d("Download $url")
                        response = client.newCall(Request.Builder().url(url).build()).execute()
                        val body = response.body
                        // A status other than 2xx, or a missing body, logs the HTTP status message
                        // and skips the URL. finally still closes the response.
                        if (!response.isSuccessful || body == null) {
                            Timber.e(response.message)
                            continue
                        }
                        // mkdirs returns false when the folder already exists. That result is not
                        // checked, because the file open below fails anyway if the folder is truly
                        // missing.
                        File(App.instance.cacheDir, folder).mkdirs()
                        // Checked again after the network round trip: another image thread,
                        // started by a later testsReal call, may have written the file in the
                        // meantime.
                        if (file.exists()) {
                            continue
                        }
                        val input = body.byteStream()
                        // partial is set only now, so a failure before this point never deletes a
                        // file that was already cached.
                        partial = file
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            // The body is copied in 8 KB chunks until read returns -1 at the end
                            // of the stream.
                            var read = input.read(buffer)
                            while (read >= 0) {
                                output.write(buffer, 0, read)
                                read = input.read(buffer)
                            }
                        }
                        // This is reached only after use has closed the stream without error, so
                        // only complete files survive.
                        partial = null
                    } catch (e: Exception) {
                        partial?.delete()
                        Timber.e(e)
                    } finally {
                        response?.close()
                    }
                }
            }
        }
    }

    // Renders every html table of the questions to a jpg in the cache folder
    private fun generateTableImage(tests: List<RunningTestClientView>?) {
        // The tables folder is created once, before any rendering. Unlike cacheAllImages, this
        // method runs on the caller's thread, which in testsReal is the thread that must finish
        // before the tests are stored and posted.
        File(App.instance.cacheDir, "download/tables/").mkdirs()

        tests?.forEach { view ->
            view.questions?.forEach { question ->
                val explanation = decryptContent(question.number!!, question.explanation, view.cryptVersion, true)
                val query = decryptContent(question.number!!, question.query, view.cryptVersion, true)
                val answers = (question.answers ?: emptyList()).map {
                    decryptContent(question.number!!, it, view.cryptVersion, true)
                }
                val contents = arrayListOf(
                    explanation,
                    query,
                    decryptContent(question.number!!, question.testlet, view.cryptVersion, true)
                )
                contents.addAll(answers)

                for (content in contents) {
                    // Jsoup's select finds every table element in the field, nested tables
                    // included, and each one is rendered separately.
                    val tables = Jsoup.parse(content).select("table")
                    if (tables.size > 0) {
                        tables.forEachIndexed { _, element ->
                            try {
                                // The file name is the MD5 hex of the table's inner HTML, so
                                // identical tables in different questions render only once.
                                // Example: two questions that hold the same table both map to one
                                // table_<hash>.jpg, and the second is skipped.
                                val hash = element.html().md5Hex()
                                val file = File(App.instance.cacheDir, "download/tables/table_$hash.jpg")
                                if (file.exists()) {
                                    // Leaves only this lambda call, so it works like continue for
                                    // the next table.
                                    return@forEachIndexed
                                }
                                Timber.d("Generate table  " + file.name)
                                // A fixed style block is placed before the table's inner HTML, and
                                // the result is wrapped in a new table tag. Attributes of the
                                // original table tag are therefore dropped, and every image gets
                                // the same font, sizes and borders.
                                val html = "<style>   @font-face {\n   font-family: 'Roboto';\n   src: url(\"Roboto-Regular.ttf\") format('truetype');\n   }\n   \n body {\n   font-family: \"Roboto\";\n }\n \n table {\n border-collapse: collapse;\n text-align: left;\n table-layout:fixed;\n margin-bottom: 10px;\n width: 100%\n }\n   \n thead {\n color: #111827;\n border-bottom-width: 1px;\n border-bottom-color: #d1d5db;\n }\n \n th {\n font-size: 13px;\n word-break: break-word;\n }\n \n tr {\n border-bottom: 1pt solid #e5e7eb;\n text-align: inherit;\n }\n \n td {\n font-size: 13px;\n padding-top:10px;\n padding-bottom:10px;\n padding-right: 1%;</style><table>" +
                                        element.html() + "</table>"
                                // No bitmap throws here, before the file is created
                                val bitmap = Html2Bitmap.Builder(App.instance, WebViewContent.html(html)).build().getBitmap()!!
                                // Written as JPEG at quality 90.
                                FileOutputStream(file).use { stream ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                                }
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the plain pattern most calls below follow. On success the server response is posted
     * unchanged, and a sticky NetStatusMessage(true) marks the server as reachable. On failure a
     * generateError result is posted, tagged with the method name. Callbacks run on io threads, so
     * postValue is required rather than setValue.
     */
    fun getPromotion(data: MutableLiveData<ResultGetPromoCode>){
        val apiCallPromo = providerBuy.promoCode(tenant)
        apiCallPromo
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                data.postValue(it)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, {
                data.postValue(generateError<ResultGetPromoCode>(it, ErrorDetail(null, null, "getPromotion")))
            })
    }

    fun loadOnlineStrings(data: MutableLiveData<ResultLangStrings>){
        // The lang_auth string resource is sent alongside the tenant.
        val langAuth = App.instance.getString(R.string.lang_auth)
        val apiCall = providerMobile.langStrings(langAuth, tenant)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                data.postValue(it)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, {
                data.postValue(generateError<ResultLangStrings>(it, ErrorDetail(null, null, "loadOnlineStrings")))
            })
    }

    /**
     * Only config.result is kept, inside a new VersionData marked as successful and DONE.
     */
    fun getVersion(data: MutableLiveData<VersionData>) {
        val apiCall = providerMobile.mobileConfig(tenant)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ config ->
                val result = VersionData()
                result.success = true
                result.request_status = RequestStatus.DONE
                result.result = config.result
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, {
                data.postValue(generateError<VersionData>(it, ErrorDetail(null, null, "getVersion")))
            })
    }

    /**
     * Fetches the catalog from the network with the flag set to false, then stores the product
     * list as JSON under the "products" key in the default SharedPreferences, where
     * getProductCatalog reads it next time.
     */
    fun getProductCatalogReal(data: MutableLiveData<ProductsData>) {
        val apiCall = providerBuy.productCatalog(tenant, false)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ catalog ->
                loadNewProductCatalog = true
                val result = ProductsData()
                result.success = true
                result.request_status = RequestStatus.DONE
                result.result = catalog.result
                PreferenceManager.getDefaultSharedPreferences(App.instance)
                    .edit().putString("products", Gson().toJson(catalog.result)).apply()
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, { e ->
                EventBus.getDefault().postSticky(NetStatusMessage(!e.isNetworkError))
                val result = generateError<ProductsData>(e, ErrorDetail(null, null, "getProductCatalog"))
                // Keeps whatever catalog the LiveData already holds, so an error does not wipe the
                // list on screen. data.value returns only values the main thread has already
                // applied; a postValue that is still pending is not seen.
                result.result = data.value?.result
                data.postValue(result)
            })
    }

    /**
     * Works in two stages: it posts the cached catalog (or an empty LOADING result) first, then
     * always calls getProductCatalogReal. Observers may therefore receive two values per call.
     */
    fun getProductCatalog(data: MutableLiveData<ProductsData>) {
        Single.create<ProductsData> { emitter ->
            val cachedResult = ProductsData()
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(App.instance)
            val catalogJson = sharedPref.getString("products", null)
            // With nothing cached, an empty ProductsData is still posted before the network
            // request.
            // It is marked as loading, so it is not taken for a failure.
            cachedResult.request_status = RequestStatus.LOADING
            if (catalogJson != null) {
                try {
                    val listType = object : TypeToken<List<Product>>() {}.type
                    val gson = Gson()

                    // A corrupt cached JSON makes fromJson throw. The error branch below then
                    // skips the cached post and goes straight to the network.
                    val products = gson.fromJson<List<Product>>(catalogJson, listType)

                    cachedResult.result = products
                    cachedResult.success = true
                    cachedResult.request_status = RequestStatus.DONE
                    cachedResult.cacheVersion = true
                } catch (e: Throwable) {
                    emitter.onError(e)
                    return@create
                }
            }

            emitter.onSuccess(cachedResult)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ cached ->
                data.postValue(cached)
                // The network refresh is started only after the cached value has been posted, so
                // the cached value is always queued first.
                getProductCatalogReal(data)
            }, {
                getProductCatalogReal(data)
            })
    }


    /**
     * Follows the plain pattern: the response is posted unchanged, or a generateError result on
     * failure.
     */
    fun getCountries(data: MutableLiveData<ResultCounty>) {

        val apiCall = providerMobile.countries(tenant)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                data.postValue(it)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, {
                data.postValue(generateError<ResultCounty>(it, ErrorDetail(null, null, "getCountries")))
            })
    }

    /**
     * Follows the plain pattern, using the countriesLanguage endpoint.
     */
    fun getCountriesLanguage(data: MutableLiveData<ResultCountryLanguage>) {

        val apiCall = providerMobile.countriesLanguage(tenant)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                data.postValue(it)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, {
                data.postValue(generateError<ResultCountryLanguage>(it, ErrorDetail(null, null, "getCountriesLanguage")))
            })
    }


    /**
     * The user info is placed in UserData.data, not in result.
     */
    fun userData(data: MutableLiveData<UserData>){
        val apiCall = providerUser.userInfo(tenant)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ info ->
                val result = UserData()
                result.success = true
                result.request_status = RequestStatus.DONE
                result.data = info.result
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, { e ->
                val result = generateError<UserData>(e, ErrorDetail(null, null, "userData"))
                // generateError does not set request_status, so this method marks the error itself
                // for observers that check the status.
                result.request_status = RequestStatus.ERROR
                data.postValue(result)
            })
    }

    /**
     * The token in the response, if present, is posted to App.instance.token before the response
     * itself is posted.
     */
    fun socialLogin(loginData: ThirdPartyLoginData, data: MutableLiveData<GenericData>){
        val apiCall = providerUser.socialLogin(tenant, loginData)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                it.result?.let { token -> App.instance.token.postValue(token) }
                data.postValue(it)
            }, {
                data.postValue(generateError<GenericData>(it, ErrorDetail(null, null, "socialLogin")))
            })
    }

    fun login(user: String, psw: String, data: MutableLiveData<GenericData>){
        // Sends a password grant through the auth client. The whole response object becomes the
        // app token, and the result posted to the caller carries no token, only success and DONE.
        val apiCall = providerAuth.token(tenant, "password", user, psw)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ token ->
                App.instance.token.postValue(token)
                val result = GenericData()
                result.success = true
                result.request_status = RequestStatus.DONE
                data.postValue(result)
            }, {
                data.postValue(generateError<GenericData>(it, ErrorDetail(null, null, "login")))
            })

    }

    fun signup(user: String, psw: String, data: MutableLiveData<GenericData>){
        // Sends the credentials in a LoginData body. Like socialLogin, it posts any returned token
        // to App.instance.token before it posts the response.
        val apiCall = providerAuth.signup(tenant, LoginData(user, psw))
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                it.result?.let { token -> App.instance.token.postValue(token) }
                data.postValue(it)
            }, {
                data.postValue(generateError<GenericData>(it, ErrorDetail(null, null, "signup")))
            })

    }


    /**
     * The response body is ignored; only success true is posted.
     */
    fun productNotAvailable(request: ProductNotAvailable, data: MutableLiveData<SBResponseData> ) {
        val apiCall = providerBuy.productNotAvailable(tenant, request)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                val result = SBResponseData()
                result.success = true
                data.postValue(result)
            }, {
                data.postValue(generateError<SBResponseData>(it, ErrorDetail(null, null, "productNotAvailable")))
            })
    }

    /**
     * Resets syncstatus to 0 on every readable test that getTestUploadNeedBlockingGet reports,
     * without sending anything to the server. uploadNeeded gives tests the same value after a
     * successful upload. The check makes a blocking config request, so with no connection the
     * error branch runs.
     */
    fun discardLocalChanges(product: Product, data: MutableLiveData<ProductData>) {

        val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()

        Single.create<Boolean> { emitter ->
            val tests = getTestUploadNeedBlockingGet(product.productId!!)

            for (test in tests) {

                if (test.readItem() != null){
                    test.syncstatus = 0
                    offlineProductDao.updateOfflineProductTest(test)
                }
            }
            emitter.onSuccess(true)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                val result = ProductData()
                result.success = true
                result.result = product
                data.postValue(result)
            }, {
                val result = generateError<ProductData>(it, ErrorDetail(product.productId, null, "discardLocalChanges"))
                result.result = product
                data.postValue(result)
            })
    }


    /**
     * After a successful checkout, any new token is posted and the user info is reloaded, so
     * ownership end dates are merged into the loaded product list before the caller is told the
     * purchase succeeded.
     */
    fun checkouts(request: Checkout, iapItemDetail: IapItemDetail, purchase: Purchase, data: MutableLiveData<CheckoutData>) {

        val apiCall = providerBuy.checkout(tenant, request)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ checkoutData ->
                try {
                    val token = checkoutData.result?.token
                    if (token != null) {
                        App.instance.token.postValue(token)
                        // postValue applies the token on the main thread later, and this pause
                        // gives it time to land before the next request is sent.
                        Thread.sleep(200L)
                    }
                    // This is a blocking call on the io thread. If it throws, the catch below
                    // reports a checkouts error even though the checkout request itself succeeded.
                    val userInfo = providerUser.userInfo(tenant).blockingGet().result
                    if (userInfo != null) {
                        App.instance.userInfo.postValue(userInfo)
                        // Runs only if a product list is already loaded into
                        // App.instance.products; otherwise the end dates are dropped.
                        App.instance.products.value?.mergeOwned(userInfo.endDates)
                    }
                    val result = CheckoutData()
                    result.iapItemDetail = iapItemDetail
                    result.purchase = purchase
                    result.success = true
                    data.postValue(result)
                    EventBus.getDefault().postSticky(NetStatusMessage(true))
                } catch (e: Exception) {
                    data.postValue(generateError<CheckoutData>(e, ErrorDetail(null, null, "checkouts")))
                }
            }, {
                data.postValue(generateError<CheckoutData>(it, ErrorDetail(null, null, "checkouts")))
            })
    }

    /**
     * Follows the same steps as checkouts, for a Braintree checkout. The result carries the item
     * detail but no Purchase.
     */
    fun checkoutsBraintree(request: CheckoutBraintree, iapItemDetail: IapItemDetail, data: MutableLiveData<CheckoutData>) {

        val apiCall = providerBuy.checkoutBraintree(tenant, request)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ checkoutData ->
                try {
                    val token = checkoutData.result?.token
                    if (token != null) {
                        App.instance.token.postValue(token)
                        Thread.sleep(200L)
                    }
                    val userInfo = providerUser.userInfo(tenant).blockingGet().result
                    if (userInfo != null) {
                        App.instance.userInfo.postValue(userInfo)
                        App.instance.products.value?.mergeOwned(userInfo.endDates)
                    }
                    val result = CheckoutData()
                    result.iapItemDetail = iapItemDetail
                    result.success = true
                    data.postValue(result)
                    EventBus.getDefault().postSticky(NetStatusMessage(true))
                } catch (e: Exception) {
                    data.postValue(generateError<CheckoutData>(e, ErrorDetail(null, null, "checkoutsBraintree")))
                }
            }, {
                data.postValue(generateError<CheckoutData>(it, ErrorDetail(null, null, "checkoutsBraintree")))
            })
    }

    fun getPriceByCountry(country: String, product: Product, code: String, data: MutableLiveData<ResultPriceByCountry>){
        // A product without an id is sent with an empty id string.
        val apiCall = providerBuy.priceByCountry(tenant, country, product.productId ?: "", code)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                val result = ResultPriceByCountry()
                result.success = true
                result.request_status = RequestStatus.DONE
                result.product = product
                // The values of the map held in result.values are copied into a list. A missing
                // map gives an empty list.
                result.result = ArrayList(response.result?.values?.values ?: emptyList())
                data.postValue(result)
            }, {
                data.postValue(generateError<ResultPriceByCountry>(it, ErrorDetail(product.productId, null, "getPriceByCountry")))
            })
    }

    /**
     * On success it reloads the vote, stores the new config with that vote, clears the stored
     * tests for this mode and rebuilds the offline product set. Only after all that is the result
     * posted.
     */
    fun deleteConfig(productId: String, testMode: TestMode, data: MutableLiveData<TestConfigData>){
        val apiCall = providerProduct.deleteConfig(tenant, productId, App.instance.userId, testMode.value)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            // doOnSuccess: what throws in it (the vote below) reaches the error branch
            .doOnSuccess { config ->
                val result = TestConfigData()
                result.success = true
                result.result = config.result
                // The vote is reloaded with a blocking call; a vote failure takes the error branch
                // below, as a failed delete does.
                result.vote = providerVoteApi.loadVote(tenant, productId, App.instance.userId).blockingGet().result
                val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
                // result.result must be non-null here; if it is null, `!!` throws and the error
                // branch posts a failure.
                offlineProductDao.updateConfig(tenant, productId, result.result!!, result.vote)
                result.request_status = RequestStatus.DONE
                offlineProductDao.clearOfflineProduct(tenant, productId, testMode)
                refreshOfflineProductCache()
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }.subscribe({ }, {
                data.postValue(generateError<TestConfigData>(it, ErrorDetail(productId, null, "deleteConfig")))
            })

    }

    /**
     * Unlike deleteConfig, this method neither reloads the vote nor stores the new config. It only
     * clears the stored tests for the mode and rebuilds the offline product set.
     */
    fun resetDefaultConfig(productId: String, testMode: TestMode, data: MutableLiveData<TestConfigData>){
        val apiCall = providerProduct.resetConfig(tenant, productId, App.instance.userId, testMode.value)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ config ->
                val result = TestConfigData()
                result.success = true
                result.result = config.result
                val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
                result.request_status = RequestStatus.DONE
                offlineProductDao.clearOfflineProduct(tenant, productId, testMode)
                refreshOfflineProductCache()
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, {
                data.postValue(generateError<TestConfigData>(it, ErrorDetail(productId, null, "resetDefaultConfig")))
            })

    }


    /**
     * Success is handled by InitTestSuccessHandler. On failure, the stored copy of this test, if
     * there is one, is attached to the error result.
     */
    fun initTest(
        testMode: TestMode,
        productId: String,
        testId: String,
        initData: InitData,
        data: MutableLiveData<RunningTestClientViewData>
    ){

        val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()

        val apiCall = providerProduct.initTest(tenant, productId, App.instance.userId, testId, initData)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            // the started test is stored and becomes the last active one, so it can be resumed offline
            .subscribe(InitTestSuccessHandler(offlineProductDao, this, productId, data, testId, testMode), { e ->
                EventBus.getDefault().postSticky(NetStatusMessage(!e.isNetworkError))
                val result = generateError<RunningTestClientViewData>(e, ErrorDetail(productId, testId, "initTest"))
                val offlineTest = offlineProductDao.getOfflineProductTest(tenant, testId)?.readItem()
                if (offlineTest != null) {
                    result.result = offlineTest
                    result.cacheVersion = true
                    // Example: a timeout sets connectionError, so success becomes true and the
                    // stored test is used. A 4xx reply leaves success false, but the stored test
                    // is still attached.
                    result.success = result.connectionError // without a connection the stored copy serves as the result
                }
                data.postValue(result)
            })

    }


    /**
     * data may be null for saves that no one observes. Only the newest save of the provider keeps
     * its callbacks.
     */
    fun saveSatus(productId: String, test: RunningTestClientView, data: MutableLiveData<RunningTestClientViewData>?){

        val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()

        // A save that is still pending is disposed, so its callbacks never run and only the newest
        // status updates the stored copy.
        cancellable?.dispose()

        // A test without an id is sent with an empty id string.
        val testId = test.test?.testId ?: ""
        val apiCall = providerProduct.saveStatus(tenant, productId, testId, App.instance.userId, test)

        cancellable = apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                val result = RunningTestClientViewData()
                result.success = true
                result.request_status = RequestStatus.DONE
                result.result = response.result
                // the stored copy follows the saved status, so the tests list shows its progress
                offlineProductDao.updateTest(tenant, test, 0)
                data?.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, { e ->
                val offlineTest = offlineProductDao.getOfflineProductTest(tenant, testId)
                // Only tests that already have a stored copy keep offline answers; for any other
                // test a failed save leaves nothing behind.
                if (offlineTest != null) {
                    offlineProductDao.updateTest(tenant, test, 1) // the copy takes the new answers
                }
                data?.postValue(generateError<RunningTestClientViewData>(e, ErrorDetail(productId, testId, "saveSatus")))
            })
    }

    /**
     * Sends prepareTests first. Whether it succeeds or fails, testsReal then downloads the list,
     * so a failed prepare still gives the tests download its own chance and its own offline
     * fallback.
     */
    fun tests(config: TestConfigData, productId: String, testMode: TestMode, data: MutableLiveData<TestsData>){

        val apiCall = providerProduct.prepareTests(tenant, productId, App.instance.userId, testMode.value)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                testsReal(config, productId, testMode, data)
            }, { e ->
                EventBus.getDefault().postSticky(NetStatusMessage(!e.isNetworkError))
                testsReal(config, productId, testMode, data)
            })
    }

    /**
     * Downloads the test list, renders its tables, starts the image download, stores the tests and
     * rebuilds the offline product set, then posts the result. When data is null, the call exists
     * only to store tests for the other mode, and nothing is posted.
     */
    private fun testsReal(config: TestConfigData, productId: String, testMode: TestMode, data: MutableLiveData<TestsData>?) {

        val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
        val startTime = Date().time

        val apiCall = providerProduct.tests(tenant, productId, App.instance.userId, testMode.value)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ item ->
                val result = TestsData()
                result.success = true
                result.request_status = RequestStatus.DONE
                result.result = item.result
                // Rendering is synchronous, so the result waits for it. Image downloads run on
                // their own thread and may still be going when the result is posted.
                generateTableImage(result.result?.tests)
                Thread { cacheAllImages(result.result?.tests) }.start()

                // The other mode is fetched only when upsertTest returns true. Practice and exam
                // swap with each other; any other mode maps to none, which gives no test id and so
                // no second download.
                if (offlineProductDao.upsertTest(config, tenant, productId, testMode, result.result?.tests)) {
                    // also download the other mode when it has an active test that is not stored yet
                    val otherMode = when (testMode) {
                        TestMode.practice -> TestMode.exam
                        TestMode.exam -> TestMode.practice
                        else -> TestMode.none
                    }
                    val lastActiveTestId = when (otherMode) {
                        // config.result must be non-null in this branch, because `!!` throws.
                        TestMode.exam -> config.result!!.exam?.lastActiveTestId
                        TestMode.practice -> config.result!!.practice?.lastActiveTestId
                        else -> null
                    }
                    if (lastActiveTestId != null) {
                        if (offlineProductDao.getOfflineProductTest(tenant, lastActiveTestId) == null) {
                            // This nested call passes null for data, so it posts nothing and skips
                            // the minimum wait below.
                            testsReal(config, productId, otherMode, null)
                        }
                    }
                }
                refreshOfflineProductCache()
                EventBus.getDefault().postSticky(NetStatusMessage(true))

                if (data != null) {
                    // Example: if startTime was 1000 ms ago, wait is 3000 - 1000 = 2000 ms, which
                    // is over 500, so the thread sleeps for 2 s before posting.
                    val wait = MIN_TIME_DOWNLOAD - (Date().time - startTime)
                    if (wait > 500L) {
                        Thread.sleep(wait)
                    }
                }
                data?.postValue(result)
            }, { e ->
                EventBus.getDefault().postSticky(NetStatusMessage(!e.isNetworkError))
                val result = generateError<TestsData>(e, ErrorDetail(productId, null, "tests"))
                // The fallback uses the stored product row for this mode, if one exists.
                val productDbId = offlineProductDao.getOfflineProductDbId(tenant, productId, testMode.value)
                if (productDbId != null) {
                    result.cacheVersion = true
                    result.success = result.connectionError // without a connection the stored tests serve as the result
                    // mapNotNull drops rows whose test cannot be read, so the fallback list can be
                    // shorter than what is stored.
                    result.result = TestList(tests = offlineProductDao.getOfflineProductTests(productDbId).mapNotNull { it.readItem() })
                }
                data?.postValue(result)
            })
    }

    /**
     * Only response.result is carried over into a new SBResponseData.
     */
    fun subscribeEmail(request: UserSendinblue, data: MutableLiveData<SBResponseData> ) {
        val apiCall = providerUser.subscribe(tenant, request)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                val result = SBResponseData()
                result.success = true
                result.result = response.result
                data.postValue(result)
            }, {
                data.postValue(generateError<SBResponseData>(it, ErrorDetail(null, null, "subscribeEmail")))
            })
    }

    /**
     * Loads the config, then reloads the vote and, where needed, the topics with blocking calls.
     * It stores the config with the vote and posts it. Any failure along the way falls back to the
     * stored config.
     */
    fun loadConfig(productId: String, data: MutableLiveData<TestConfigData>) {
        val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()

        val apiCall = providerProduct.config(tenant, productId, App.instance.userId)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            // doOnSuccess: a failed vote or topics call below reaches the error branch and its
            // offline fallback
            .doOnSuccess { config ->
                val app = App.instance
                val userId = config.result?.userId
                // remember the user id the server gave to a guest
                if (app.userInfo.value == null && !userId.isNullOrBlank() && app.guestUserId != userId) {
                    app.guestUserId = userId
                    INSTANCE.registerPushNotification()
                    PreferenceManager.getDefaultSharedPreferences(app)
                        .edit().putString("guestUserId", app.guestUserId).apply()
                }

                val result = TestConfigData()
                result.success = true
                result.result = config.result
                result.vote = providerVoteApi.loadVote(tenant, productId, App.instance.userId).blockingGet().result

                if (App.instance.resources.getInteger(R.integer.v) > 2) {
                    // Topics are fetched with one extra blocking call per mode, and only for a
                    // mode whose config exists but arrived without topics. A failure of either
                    // call sends the whole load to the offline fallback.
                    if (result.result?.exam?.topics == null) {
                        val exam = result.result?.exam
                        if (exam != null) {
                            exam.topics = providerProduct.topics(tenant, productId, App.instance.userId,
                                TestMode.exam.value).blockingGet().result
                        }
                    }
                    if (result.result?.practice?.topics == null) {
                        val practice = result.result?.practice
                        if (practice != null) {
                            practice.topics = providerProduct.topics(tenant, productId, App.instance.userId,
                                TestMode.practice.value).blockingGet().result
                        }
                    }
                }

                result.request_status = RequestStatus.DONE
                // result.result and config.result are the same object, so the topics filled in
                // above are stored too.
                offlineProductDao.updateConfig(tenant, productId, config.result!!, result.vote)
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }.subscribe({ }, { e ->
                EventBus.getDefault().postSticky(NetStatusMessage(!e.isNetworkError))
                val result = generateError<TestConfigData>(e, ErrorDetail(productId, null, "loadConfig"))
                // Only the first element of the stored pair, the config, is restored; result.vote
                // stays unset in this fallback.
                val offlineConfig = offlineProductDao.loadConfig(tenant, productId)
                if (offlineConfig != null) {
                    result.result = offlineConfig.first
                    result.cacheVersion = true
                    result.success = result.connectionError // without a connection the stored config serves as the result
                }
                data.postValue(result)
            })
    }

    /**
     * After the server accepts the new config, the stored tests for this mode are cleared, because
     * they were built under the earlier config.
     */
    fun saveConfig(productId: String, testMode: TestMode, testConfig: TestConfig, data: MutableLiveData<TestConfigData>) {
        val apiCall = providerProduct.saveConfig(tenant, productId, App.instance.userId, testConfig)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            // doOnSuccess: a failed vote call below reaches the error branch
            .doOnSuccess { config ->
                val result = TestConfigData()
                result.success = true
                result.result = config.result
                result.vote = providerVoteApi.loadVote(tenant, productId, App.instance.userId).blockingGet().result
                result.request_status = RequestStatus.DONE
                val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
                // A null result.result throws at `!!`, and the error branch then reports the
                // failure.
                offlineProductDao.updateConfig(tenant, productId, result.result!!, result.vote)
                offlineProductDao.clearOfflineProduct(tenant, productId, testMode)
                refreshOfflineProductCache()
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }.subscribe({ }, {
                data.postValue(generateError<TestConfigData>(it, ErrorDetail(productId, null, "saveConfig")))
            })
    }

    /**
     * Reads the stored tests for one mode without any network call. If no stored product exists
     * for the mode, the Single never emits and nothing is posted.
     */
    fun getOfflineTests(config: TestConfig, productId: String, testMode: TestMode, data: MutableLiveData<TestsData>){

        Single.create<TestsData> { emitter ->
            val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
            val productDbId = offlineProductDao.getOfflineProductDbId(tenant, productId, testMode.value)


            if (productDbId != null){

                val result = TestsData()
                result.success = true
                result.cacheVersion = true
                result.request_status = RequestStatus.DONE
                val convertedSet = offlineProductDao.getOfflineProductTests(productDbId).map {
                    // Every stored row must be readable: a null from readItem makes `!!` throw,
                    // and the error branch only logs, so nothing is posted.
                    it.readItem()!!
                }

                val testList = TestList(tests = convertedSet)
                result.result = testList

                emitter.onSuccess(result)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                data.postValue(it)
            }, {
                Timber.e(it)
            })
    }


    /**
     * Blocks on a config request, so it must run off the main thread. With no connection it
     * throws, and the caller's error branch handles that. It returns the tests waiting for upload
     * whose mode seed still matches the server's seed.
     */
    fun getTestUploadNeedBlockingGet(productId: String) : ArrayList<OfflineProductTest> {
        val confResult : TestConfig? = providerProduct.config(tenant, productId, App.instance.userId).blockingGet().result

        val uploadList = ArrayList<OfflineProductTest>()

        val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
        val tests = offlineProductDao.getUploadFailTests(tenant, productId)

        if (tests.isNotEmpty()){
            val currentConfig = offlineProductDao.loadConfig(tenant, productId)?.first

            // If either config is missing, every pending test is left out and the list is empty.
            if (currentConfig != null && confResult != null) {
                for (test in tests) {
                    val itemTest = test.readItem()
                    if (itemTest != null) {

                        val localSeed: Int?
                        val remoteSeed: Int?
                        if (test.testMode == TestMode.exam.value) {
                            localSeed = currentConfig.exam?.seed
                            remoteSeed = confResult.exam?.seed
                        } else {
                            localSeed = currentConfig.practice?.seed
                            remoteSeed = confResult.practice?.seed
                        }

                        // answers made for another seed no longer match the remote test
                        if (remoteSeed != localSeed){
                            // first throws NoSuchElementException if no TestMode has this stored
                            // value.
                            offlineProductDao.clearOfflineProduct(tenant, productId, TestMode.values().first { it.value == test.testMode })
                            refreshOfflineProductCache()
                            continue
                        }
                        uploadList.add(test)
                    }
                }
            }
        }

        return uploadList
    }

    fun isUploadNeeded(product: Product, data: MutableLiveData<ProductData>) {
        // Runs the blocking check inside a Single, so any exception, including a network failure,
        // reaches the error branch.
        Single.create<Boolean> { emitter ->
            emitter.onSuccess(!getTestUploadNeedBlockingGet(product.productId!!).isEmpty())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ needed ->
                val result = ProductData()
                result.success = needed
                // success is used here as the "upload needed" flag: true when at least one
                // stored test is still waiting to be saved remotely.
                result.cacheVersion = true
                result.result = product
                data.postValue(result)
            }, { e ->
                val result = generateError<ProductData>(e, ErrorDetail(product.productId, null, "isUploadNeeded"))
                val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
                // When the check fails (for example offline), the stored product is opened whenever
                // a last active test id is stored for the product.
                val lastActiveTestId = offlineProductDao.loadConfig(tenant, product.productId!!)?.first?.lastActiveTestId
                result.cacheVersion = lastActiveTestId != null
                result.success = false
                result.result = product
                data.postValue(result)
            })
    }

    /**
     * Uploads the pending tests one at a time and resets each one's syncstatus to 0 after its
     * save. The first failed save stops the loop: tests uploaded before it stay reset, the rest
     * are left as they were, and an error is posted.
     */
    fun uploadNeeded(product: Product, data: MutableLiveData<ProductData> ){

        val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()

        Single.create<Boolean> { emitter ->
            val tests = getTestUploadNeedBlockingGet(product.productId!!)

            for (test in tests) {

                val runningTest = test.readItem()

                if (runningTest != null){

                    val testId = runningTest.test?.testId ?: ""

                    // blockingGet throws on an HTTP or network error, which ends the Single with
                    // that error.
                    providerProduct.saveStatus(tenant, product.productId!!, testId, App.instance.userId, runningTest)
                        .blockingGet()

                    test.syncstatus = 0
                    offlineProductDao.updateOfflineProductTest(test)
                }
            }

            emitter.onSuccess(true)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                val result = ProductData()
                result.success = true
                result.result = product
                data.postValue(result)
            }, {
                val result = generateError<ProductData>(it, ErrorDetail(product.productId, null, "uploadNeeded"))
                result.result = product
                data.postValue(result)
            })
    }

    /**
     * Does nothing for the guest user. Otherwise it asks Firebase for the token asynchronously and
     * registers it; a failed token task is ignored.
     */
    fun registerPushNotification(){
        if(App.instance.userId == "guest"){
            return
        }
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Timber.d("Push notification token received")
                task.result?.let { registerPushToken(it) }
            }
        }

    }

    /** Sends this device's FCM token to the server for the current user; App.fcmToken keeps it once the server holds it. */
    fun registerPushToken(token: String) {
        val app = App.instance
        if (app.userId == "guest") return
        // userEmail is null when no user info has been loaded.
        val pushRegData = PushRegData(registrationId = token, deviceId = app.deviceId(), userEmail = app.userInfo.value?.email, userId = app.userId)
        // fcmToken is set only after the server accepts the registration; a failure is only
        // logged.
        providerProduct.registerPush(tenant, pushRegData)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ app.fcmToken.postValue(token) }, { Timber.e(it) })
    }

    /**
     * Uses the current Firebase token, or the saved fcmToken when that task fails. With neither,
     * it posts success at once.
     */
    fun deregisterPushNotification(data: MutableLiveData<GenericData>){
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val result = GenericData()
            // The server removes the registration (PushDeregistrationHandler prefers the token it
            // holds, App.fcmToken); with no token at all, nothing is registered to remove.
            val token = (if (task.isSuccessful) task.result else null) ?: App.instance.fcmToken.value
            // PushDeregistrationHandler receives data, so this branch posts nothing itself.
            if (token != null) return@addOnCompleteListener PushDeregistrationHandler(this, data)(token)
            result.success = true
            data.postValue(result)
        }

    }


    /**
     * The rating is sent as a Float, and the server response is posted unchanged.
     */
    fun voteIt(productId: String, rating: Float, data: MutableLiveData<VoteResponseData>){
        val apiCall = providerVoteApi.vote(tenant, productId, App.instance.userId, rating)

        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                data.postValue(it)
            }, {
                data.postValue(generateError<VoteResponseData>(it, ErrorDetail(productId, null, "voteIt")))
            })

    }


    /**
     * The vote passed in is stored with the new config as it is, with no reload. This differs from
     * saveConfig, which fetches the vote again.
     */
    fun saveTopics(
        productId: String,
        topics: List<Topic>,
        testMode: TestMode,
        vote: VoteResponse?,
        data: MutableLiveData<TestConfigData>
    ){
        val apiCall = providerProduct.saveTopics(tenant, productId, App.instance.userId, testMode.value, topics)
        apiCall
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ config ->
                val result = TestConfigData()
                result.success = true
                result.result = config.result
                result.vote = vote
                result.request_status = RequestStatus.DONE
                AppDatabase.getInstance(App.instance).getOfflineProductDao()
                    .updateConfig(tenant, productId, config.result!!, vote)
                data.postValue(result)
                EventBus.getDefault().postSticky(NetStatusMessage(true))
            }, {
                data.postValue(generateError<TestConfigData>(it, ErrorDetail(productId, null, "saveTopics")))
            })

    }

    /**
     * Rebuilds App.offlineProducts from the stored rows of this tenant. It keeps the product ids
     * whose stored config has a non-blank lastActiveTestId. The work runs on an io thread; errors
     * are only logged.
     */
    fun refreshOfflineProductCache() {

        Single.create<Boolean> { emitter ->
            val offlineProductDao = AppDatabase.getInstance(App.instance).getOfflineProductDao()
            val app = App.instance
            val products = mutableListOf<String>()

            val items = offlineProductDao.getAllOfflineProductInDb(tenant) ?: emptyList()

            for (offlineProduct in items) {

                var currentProduct: String? = null

                val config = offlineProduct.readConfigItem()
                // Rows with no readable config, or with no last active test id, are skipped.
                val lastActiveTestId = config?.lastActiveTestId ?: continue

                val isValid = lastActiveTestId.isNotBlank()

                if (isValid){
                    currentProduct = offlineProduct.productId
                }

                if (currentProduct != null) {
                    products.add(currentProduct)
                }
            }

            // The whole set is replaced. toSet merges a product that has rows for both modes into
            // one id. Example: a product stored for practice and for exam appears once.
            app.offlineProducts = products.toSet()
            emitter.onSuccess(true)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ }, { Timber.e(it) })

        // The set is read right after subscribing, while the rebuild runs on an io thread, so the
        // logged count may still be the size from before the rebuild.
        Timber.d("TRACE refreshOfflineProductCache " + App.instance.offlineProducts.size)
    }

    /**
     * The JVM initializes an object the first time it is accessed, so the provider is built once,
     * the first time Holder is read.
     */
    object Holder {
        val INSTANCE = ApiProvider()
    }

    // memoized only for instantiation
    companion object {
        /**
         * The default lazy mode is synchronized, so the first read blocks other threads until
         * construction ends.
         */
        val INSTANCE : ApiProvider by lazy { Holder.INSTANCE }
    }
}
