/*
 * Holds the state of one product's test screens and passes user actions to ApiProvider.INSTANCE,
 * which reports each result into the matching LiveData or SingleLiveEvent field here.
 * currenProduct must be set before any call that sends its productId. Most calls also need
 * currenMode, and the save and list calls need a loaded config, because they read them with !!.
 * Switching modes copies that mode's lastActiveTestId into the config and emits config again.
 * Auto-swipe starts a delayed goTo emission in viewModelScope and keeps it in autoScrollJob, so
 * stopAutoScroll can cancel it.
 */
package com.sellador.mobile.app.data

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.sellador.mobile.app.models.ClientQuestion
import com.sellador.mobile.app.models.InitData
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.models.Solution
import com.sellador.mobile.app.models.Topic
import com.sellador.mobile.app.models.UserSendinblue
import com.sellador.mobile.app.models.VoteResponse

import timber.log.Timber

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import livedata.SingleLiveEvent

import app.util.intOrZero
import app.util.refreshLiveData

class ProductViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException. Every method that sends a productId reads it.
     */
    lateinit var currenProduct: Product
    val hideBottomBar: MutableLiveData<Boolean> = MutableLiveData(false)
    var currenMode = MutableLiveData<TestMode>(TestMode.none)
    val config = MutableLiveData<TestConfigData>()
    val configSave = SingleLiveEvent<TestConfigData>()
    val configDelete = SingleLiveEvent<TestConfigData>()
    val configReset = SingleLiveEvent<TestConfigData>()
    val currenTest = SingleLiveEvent<RunningTestClientView>()
    val goTo = SingleLiveEvent<Int>()
    val initTest = SingleLiveEvent<RunningTestClientViewData>()
    val initTestForce = SingleLiveEvent<RunningTestClientViewData>()
    val tests = SingleLiveEvent<TestsData>()
    val navToConfig = SingleLiveEvent<Boolean>()
    val voteIt = SingleLiveEvent<VoteResponseData>()
    val startOffline = MutableLiveData<Boolean>()
    val subscribeEmail =SingleLiveEvent<SBResponseData>()
    val testSessionConfig =SingleLiveEvent<TestSessionConfig>()
    val topicsSave = SingleLiveEvent<TestConfigData>()
    val loadingTests = SingleLiveEvent<Boolean>()
    val productNotAvailable = SingleLiveEvent<SBResponseData>()
    var autoStartTestId: String? = null


    /**
     * The pending advance started by autoSwipe. It is null when nothing is pending and after
     * stopAutoScroll.
     */
    var autoScrollJob: Job?=null

    public fun productNotAvailable(request: ProductNotAvailable) {
        // The outcome is delivered into the productNotAvailable event, not returned.
        ApiProvider.INSTANCE.productNotAvailable(request, this.productNotAvailable)
    }

    fun autoSwipe(question: ClientQuestion, position: Int){
        // Acts only when the session config enables auto-scroll. A null config value counts as
        // disabled.
        if(testSessionConfig.value?.autoScollMode() == true) {
            // Cancels any advance that is still pending, so only the latest answer can schedule a
            // move.
            stopAutoScroll("nuovo")
            // This is null when there is no running test or no solution at that position. The
            // count below then goes through intOrZero.
            val currSol: Solution? = currenTest.value?.userSolution?.get(position);
            // The solution must be non-null and is a comma-separated list. For "1,3" the size is
            // 2, so selectedLetterCount must count 2 before advancing.
            val solutions = question.solution!!.split(",")
            // Advance only once the question has been fully answered
            if (question.answers.isNullOrEmpty() || question.answers!!.size == 1 ||
                currSol?.selectedLetterCount().intOrZero() == solutions.size
            ) {
                // The last question never schedules an advance. With 10 questions, positions 0 to
                // 8 advance and position 9 does not. The !! throws if no test is running.
                if(position < currenTest.value?.questions!!.size-1) {
                    Timber.d("DAAN prima ")
                    autoScrollJob = viewModelScope.launch {
                        // If stopAutoScroll cancels the job during this 900 ms wait, delay throws
                        // CancellationException and goTo is never set.
                        delay(900)
                        Timber.d("DAAN durante ${this.coroutineContext[Job]?.isActive ?: true} ")
                        // A second cancellation check. A context with no Job counts as active.
                        if (this.coroutineContext[Job]?.isActive ?: true) {

                            // The target is the running test's index, or 0 when it is null.
                            goTo.value = (currenTest.value?.index.intOrZero())
                        }
                    }
                }
            }
        }
    }

    fun voteIt(rating: Float) {
        // A missing productId is sent as an empty string, as in the other product calls below.
        ApiProvider.INSTANCE.voteIt(currenProduct.productId ?: "", rating, voteIt)
    }

    fun subscribeEmail(userSendinblue: UserSendinblue) {
        ApiProvider.INSTANCE.subscribeEmail(userSendinblue, subscribeEmail)
    }

        fun deleteConfig(){
            // Throws if currenMode holds null. It starts as TestMode.none, so this happens only
            // after an explicit null.
            ApiProvider.INSTANCE.deleteConfig(currenProduct.productId ?: "" ,
                currenMode.value!!,configDelete)
        }

    fun changeMode(testMode: TestMode) {
        currenMode.value= testMode
        // Only exam and practice copy their own lastActiveTestId. Any other mode, such as none,
        // leaves the shared field as it was.
        if(testMode == TestMode.exam){
            config.value?.result?.lastActiveTestId =  config.value?.result?.exam?.lastActiveTestId
        }else if(testMode == TestMode.practice){
            config.value?.result?.lastActiveTestId =  config.value?.result?.practice?.lastActiveTestId
        }
        // The edit changes the object already held by config. LiveData does not notify observers
        // of such changes by itself, so config must be emitted again.
        config.refreshLiveData()
        navToConfig.value = true
    }

    fun resetDefaultConfig( testMode: TestMode){
        ApiProvider.INSTANCE.resetDefaultConfig(currenProduct.productId ?: "" ,
            testMode,configReset)
    }
    fun initTestForce(testId: String) {
        ApiProvider.INSTANCE.initTest(
            currenMode.value!!,
            currenProduct.productId ?: "" ,
            testId,
            InitData().apply {
                // Differs from initTest only in action "force_create" instead of "create" and in
                // the event that receives the result.
                tdli = "false"
                action = "force_create"
            }, initTestForce)
    }
    fun loadConfig() {
            ApiProvider.INSTANCE.loadConfig(currenProduct.productId ?: "" , config)
    }

    fun saveSatus(){
        // Does nothing when no test is running. Passes null where the other calls pass a result
        // target.
        currenTest.value?.let { runningTestClientView -> ApiProvider.INSTANCE.saveSatus(currenProduct.productId ?: "", runningTestClientView,null)}
    }
    fun saveConfig(){
        // Needs config loaded, for example by loadConfig, with a non-null result; otherwise !!
        // throws.
        ApiProvider.INSTANCE.saveConfig(currenProduct.productId ?: "", currenMode.value!!,
            config.value!!.result!!,configSave)
    }

    fun saveTopics( topics: List<Topic>, testMode: TestMode,vote:VoteResponse?) {
        // Uses the testMode argument rather than currenMode.
        ApiProvider.INSTANCE.saveTopics(currenProduct.productId ?: "", topics,
             testMode,vote,topicsSave)
    }



    fun stopAutoScroll(caller:String){
        Timber.d("DAAN cancell $caller ")
        // Clearing the field after cancel makes repeated calls no-ops. caller is only logged.
        if(autoScrollJob !=null) {
            autoScrollJob?.cancel()
            autoScrollJob = null
        }
    }

    fun getTestsListFromLocal(){
        // Builds the list from the cached config result and delivers it to the same tests event as
        // the online call.
        ApiProvider.INSTANCE.getOfflineTests(config.value!!.result!!,
            currenProduct.productId ?: "",currenMode.value!!,
            this.tests)
    }
    fun tests(){
        // Sets loadingTests before the request. Unlike the offline path, it sends the whole
        // config, not only its result.
        loadingTests.value = true
        ApiProvider.INSTANCE.tests( config.value!!,
            currenProduct.productId ?: "",currenMode.value!!,
            this.tests)
    }
    fun initTest(testId: String ){
        ApiProvider.INSTANCE.initTest(currenMode.value!!, currenProduct.productId ?: "" ,
            testId, InitData().apply {
                tdli = "false"
                action = "create" },initTest)
    }
}
