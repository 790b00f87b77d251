/*
 * Routes each emitted response from a view-model LiveData to a screen-specific handler, which is
 * chosen by the integer kind fixed at construction. The handler casts parent to the screen class
 * that kind expects. Most handlers follow the same pattern: dismiss a loading dialog, and on
 * success update shared view-model state and navigate with the NavController; on failure they call
 * showError on the base activity. The config and test handlers share state through the view model.
 * The test handlers record lastActiveTestId, and the config handlers read it back later to restore
 * the mode or to pick a test to auto-start. Several handlers clear a view-model LiveData to null
 * and skip null payloads.
 */
package app.ui.listeners

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductData
import com.sellador.mobile.app.data.RequestStatus
import com.sellador.mobile.app.data.ResultPriceByCountry
import com.sellador.mobile.app.data.RunningTestClientViewData
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.data.TestSessionConfig
import com.sellador.mobile.app.data.TestsData
import com.sellador.mobile.app.data.UserData
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.fragment.IAPList
import com.sellador.mobile.app.ui.fragment.ProdConfiguration
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import com.sellador.mobile.app.ui.fragment.ProdConfigurationVote
import com.sellador.mobile.app.ui.fragment.ProdTest
import com.sellador.mobile.app.ui.fragment.ProdTestsList
import com.easyquizzz.mobile.app.R
import app.ui.listeners2.LoginFragment
import app.ui.listeners2.PriceMatchCoroutine
import app.ui.listeners2.BackDialogListener
import app.adapters.DialogActionClickListener
import app.dialog.CustomDialog
import app.util.refreshLiveData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Pair kind with a parent of the class its branch casts to, otherwise onChanged throws
 * ClassCastException. Any kind not listed in the when, including PRODUCT_TEST_LIST_RESPONSE, falls
 * through to the test-list branch. The payload type is Any? because each branch expects a
 * different response class.
 */
class ResponseObserver(val kind:Int, val parent: Any) : Observer<Any?> {

    /**
     * The LOGIN and PRODUCTS branches cast to non-null types, so a null payload throws there. All
     * other branches cast to nullable types and ignore null.
     */
    override fun onChanged(it: Any?) {
        when(kind){
            LOGIN_RESPONSE->{
                val target= parent as LoginFragment
                val t=it as UserData
                // The dialog is dismissed before success is checked, so it closes for both
                // outcomes.
                if(target.baseActivity != null ) target.baseActivity!!.loadingDialog?.dismiss()
                if(t.success){
                    val cont= App.getAppContext()
                    cont.user.value = t.data
                    // The owned end dates are merged only when the catalog is already loaded. With
                    // a null catalog the merge is skipped, but the refresh below still runs.
                    val products=target.mainViewModel.productCatalog.value
                    if(products!=null){
                        val data=cont.user.value
                        products.mergeOwned(data?.endDates)
                    }
                    // mergeOwned's result is not assigned, so it changes the catalog object
                    // itself; the refresh runs after the merge.
                    target.mainViewModel.productCatalog.refreshLiveData()
                    target.onSheetHidden()

                }else{
                    // A failed response whose status is still LOADING counts as in progress, so no
                    // error is shown for it.
                    if(t.request_status!= RequestStatus.LOADING) {
                        target.baseActivity?.showError(t, false)
                    }
                }

            }
            PRODUCTS_RESPONSE->{
                val target= parent as ProductsActivity
                val t=it as ProductData
                target.progressDialog?.dismiss()
                if(t.success){
                    // On success the fetched result is passed to ProductActivity under the
                    // "product" extra.
                    val i= Intent(target,ProductActivity::class.java)
                    i.putExtra("product",t.result)
                    target.startActivity(i)

                }else{
                    target.showError(t, false)
                }
            }

            PRICE_RESPONSE->{
                val target= parent as IAPList
                val t=it as ResultPriceByCountry?
                if(t!=null){
                    target.iapViewModel.getPriceByCountryPromo.value = null

                    // Drop the promo details from the current prices
                    target.iapViewModel.prices.forEachIndexed{idx,it->
                        var detail=it
                        if(it.detail_promo!=null) {
                            // The copy keeps the first, third and fourth positional fields and
                            // sets the second and fifth to null. Only entries with detail_promo
                            // set are copied.
                            detail= it.copy(it.component1(), null, it.component3(), it.component4(), null)
                        }
                        // The reference comparison writes back only the entries that were actually
                        // copied, leaving the others untouched in the list.
                        if(detail!==it){
                            target.iapViewModel.prices.set(idx,detail)
                        }
                    }
                    // The notification is sent once, after all replacements are done, rather than
                    // once per entry.
                    target.notifyPricesChanged()

                    if (t.success) {
                        target.setPromoLoading(true)
                        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled
                        // when that lifecycle is destroyed.
                        target.lifecycleScope.launch { PriceMatchCoroutine(target, t).run() }
                    } else {
                        target.setPromoLoading(false)
                        // If promo matching fails, the prices are shown without promo details; the
                        // promo details were already stripped above.
                        target.showPrices()
                    }
                }

            }

            PRODUCT_CONFIG_EXAM_RESPONSE->{
                val target= parent as ProdConfigurationExam
                val t=it as TestConfigData?
                if(t!=null){
                    target.productViewModel.configSave.value = null
                    if(t.success){
                        // The loading dialog is shown rather than dismissed on success, because
                        // tests() starts a follow-up request.
                        target.baseActivity?.loadingDialog?.show()
                        val prev=target.productViewModel.config.value?.vote
                        // Clearing lastActiveTestId forces the tests handlers to pick the
                        // auto-start test from the mode instead. Example: a stale id "t1" becomes
                        // null, isNullOrBlank is true, and the first test of the list is used.
                        t.result?.lastActiveTestId=null
                        // The vote from the previous config is carried onto the new object so that
                        // setting the value does not drop it.
                        t.vote=prev
                        target.productViewModel.config.value = t
                        target.productViewModel.tests()
                    }else{
                        target.baseActivity?.loadingDialog?.dismiss()
                        // A connection error opens the offline configuration dialog; any other
                        // failure shows the generic error.
                        if(t.connectionError) target.showOfflineConfigDialog(target.productViewModel) else  target.baseActivity?.showError(t, false)
                    }
                }
            }
            PRODUCT_CONFIG_PRACTICE_RESPONSE->{
                val target= parent as ProdConfigurationPractice
                val t=it as TestsData?
                if(t!=null){
                    target.baseActivity?.loadingDialog?.dismiss()
                    // Changed in place rather than through setValue, so config observers are not
                    // notified.
                    target.viewModel.config.value?.request_status= RequestStatus.DONE
                    if(t.success){
                        // A null result or null test list is treated as empty, e.g. (null ?:
                        // listOf()).size is 0, which is less than 1, so the dialog is shown.
                        if((t.result?.tests ?: listOf()).size<1){
                            val builder= AlertDialog.Builder(target.requireContext())
                            builder.setTitle(R.string.app_name)
                            builder.setMessage(target.langHelper.getStr(R.string.Offline_Product_Not_Available_Message))
                            builder.setPositiveButton(target.langHelper.getStr(R.string.Ok), BackDialogListener(target))
                            val dialog=builder.create()
                            dialog.show()
                            // The button is recoloured only after show(), because
                            // AlertDialog.getButton returns null until the dialog has been
                            // created.
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(target.requireContext(), R.color.colorPrimary))
                        }else{
                            // The auto-start choice has a priority order: first the config's
                            // lastActiveTestId, otherwise the first test's id when a mode is set.
                            // With mode none, autoStartTestId keeps its previous value.
                            if(!target.viewModel.config.value?.result?.lastActiveTestId.isNullOrBlank()){
                                target.viewModel.autoStartTestId= target.viewModel.config.value?.result?.lastActiveTestId
                            }else{
                                // The !! operators require the first test to carry a test object
                                // with a testId. Example: mode practice, no last id, tests [A, B]
                                // gives A's testId.
                                if(target.viewModel.currenMode.value!= TestMode.none)  target.viewModel.autoStartTestId=t.result?.tests!!.first().test!!.testId!!
                            }
                            val navController= target.findNavController()
                            navController.navigate(R.id.action_prodConfigurationPractice_to_prodTestsList)
                        }
                    }else{
                        target.baseActivity?.showError(t, true)
                    }
                }

            }

            PRODUCT_CONFIG_MODE_RESPONSE->{
                val target= parent as ProdConfigurationMode
                val t=it as TestsData?
                if(t!=null){
                    target.baseActivity?.loadingDialog?.dismiss()
                    // The status is changed in place, the same way as in the practice branch, so
                    // config observers are not notified.
                    target.viewModel.config.value?.request_status= RequestStatus.DONE
                    if(t.success){
                        if((t.result?.tests ?: listOf()).size<1){
                            // Holds the dialog so the button listener can reach it
                            val holder= Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
                            val customDialog=CustomDialog(target.requireContext())
                            customDialog.title= target.langHelper.getStr(R.string.app_name)
                            customDialog.description = target.langHelper.getStr(R.string.Offline_Product_Not_Available_Message)
                            customDialog.showButtons(target.langHelper.getStr(R.string.Ok),
                                DialogActionClickListener(holder, 2, target))
                            val dialogFragment=customDialog.createDialogFragment(true)
                            dialogFragment.show(target.childFragmentManager)
                            // element is assigned after show(), which is still before any click
                            // can reach the listener.
                            holder.element=dialogFragment
                        }else{
                            if(!target.viewModel.config.value?.result?.lastActiveTestId.isNullOrBlank()){
                                target.viewModel.autoStartTestId= target.viewModel.config.value?.result?.lastActiveTestId
                            }else{
                                if(target.viewModel.currenMode.value!= TestMode.none)  target.viewModel.autoStartTestId=t.result?.tests!!.first().test!!.testId!!
                            }
                            val navController= target.findNavController()
                            navController.navigate(R.id.action_prodConfigurationMode_to_prodTestsList)
                        }
                    }else{
                        target.baseActivity?.showError(t, true)
                    }
                }
            }


            PRODUCT_CONFIG_RESPONSE->{
                val target= parent as ProdConfiguration
                val t=it as TestConfigData?
                if(t!=null){
                    if(t.success){
                        // Without an active test, this branch only navigates. With one, the else
                        // branch restores the mode and loads tests instead.
                        if(target.productViewModel.config.value?.result?.lastActiveTestId.isNullOrBlank()){
                            val navController= target.findNavController()
                            val destination=navController.currentDestination
                            // Navigation happens only while prodConfiguration is the current
                            // destination. Navigating with an action that is not defined there
                            // would throw IllegalArgumentException.
                            if(destination!=null && destination.id== R.id.prodConfiguration){
                                target.baseActivity?.loadingDialog?.dismiss()
                                // A mode that is null or none goes to mode selection; a real mode
                                // goes on to the exam, practice or topics screen.
                                if(target.productViewModel.currenMode.value!= null
                                    && target.productViewModel.currenMode.value!= TestMode.none ){
                                    // noTopics stays true unless the current mode's own topic list
                                    // is non-empty. For any mode other than exam or practice it
                                    // remains true.
                                    var noTopics=true
                                    if(target.productViewModel.currenMode.value== TestMode.exam){
                                        if(!target.productViewModel.config.value?.result?.exam?.topics.isNullOrEmpty())  noTopics=false
                                    }else{
                                        if(target.productViewModel.currenMode.value== TestMode.practice){
                                            if(!target.productViewModel.config.value?.result?.practice?.topics.isNullOrEmpty())  noTopics=false

                                        }
                                    }

                                    // The topics screen is used only when the integer resource v
                                    // is 3 or more and topics exist. Example: mode exam with empty
                                    // exam topics makes noTopics true, which leads to the exam
                                    // screen.
                                    if(App.getAppContext().resources.getInteger(R.integer.v)<3 || noTopics){

                                        if(target.productViewModel.currenMode.value== TestMode.exam){
                                            navController.navigate(R.id.action_prodConfiguration_to_prodConfigurationExam)

                                        }else{
                                            navController.navigate(R.id.action_prodConfiguration_to_prodConfigurationPractice)
                                        }
                                    }else{
                                        navController.navigate(R.id.action_prodConfiguration_to_prodConfigurationTopics)
                                    }
                                }else{
                                    navController.navigate(R.id.action_prodConfiguration_to_prodConfigurationMode)
                                }
                            }
                        }else{
                            // The mode is recovered by matching the overall lastActiveTestId
                            // against the exam's, then the practice's. Exam wins if both match,
                            // and none is used if neither does. Example: last "t1", exam "t0",
                            // practice "t1" gives practice.
                            target.productViewModel.currenMode.value = ( if(target.productViewModel.config.value?.result!=null && !target.productViewModel.config.value!!.result!!.lastActiveTestId.isNullOrBlank()){
                                if(target.productViewModel.config.value!!.result!!.exam?.lastActiveTestId== target.productViewModel.config.value!!.result!!.lastActiveTestId){
                                    TestMode.exam
                                }else{
                                    if(target.productViewModel.config.value!!.result!!.practice?.lastActiveTestId== target.productViewModel.config.value!!.result!!.lastActiveTestId){
                                        TestMode.practice
                                    }else{
                                        TestMode.none
                                    }
                                }

                            }else{
                                TestMode.none
                            })
                            // No navigation happens here. tests() is called with the restored mode
                            // and the auto-start id still in place.
                            target.productViewModel.tests()
                        }
                    }else{
                        target.baseActivity?.showError( t, true)
                    }
                }
            }

            PRODUCT_CONFIG_VOTE_RESPONSE->{
                val target= parent as ProdConfigurationVote
                val t=it as TestConfigData?
                if(t!=null){
                    if(t.success){
                        // Only success is handled; a failed or null vote response does nothing.
                        target.updateSubscriptionInfo()
                        target.showVoteSummary()
                    }
                }
            }


            PRODUCT_TEST_RESPONSE->{
                val target= parent as ProdTest
                val t=it as RunningTestClientViewData?
                target.baseActivity?.loadingDialog?.dismiss()
                if(t!=null){
                    target.viewModel.initTestForce.value = null
                   if(t.success){
                       // autoStartTestId is cleared once a test has loaded, so the same id is not
                       // auto-started again.
                       target.viewModel.autoStartTestId=null
                       target.viewModel.currenTest.value = t.result
                       // The test id is stored both at the top level and under the active mode;
                       // these are the values the config branch compares to restore the mode. With
                       // mode none, only the top-level id is updated.
                       target.viewModel.config.value?.result?.lastActiveTestId=t.result?.test?.testId
                       if(target.viewModel.currenMode.value== TestMode.exam){
                           target.viewModel.config.value?.result?.exam?.lastActiveTestId=t.result?.test?.testId
                       }else{
                           if(target.viewModel.currenMode.value== TestMode.practice){
                               target.viewModel.config.value?.result?.practice?.lastActiveTestId=t.result?.test?.testId
                           }
                       }
                       val navController= target.findNavController()
                       // The self action opens a fresh ProdTest destination for the loaded test.
                       navController.navigate(R.id.action_prodTest_self)
                   }else{
                       target.baseActivity?.showError( t, false)
                   }
                }
            }
            else->{
                // This branch covers PRODUCT_TEST_LIST_RESPONSE as well as every kind not matched
                // above.
                val target= parent as ProdTestsList
                val t=it as RunningTestClientViewData?
                target.baseActivity?.loadingDialog?.dismiss()
                if(t!=null){
                    target.productViewModel.initTest.value = null
                    if(t.success){
                        target.productViewModel.autoStartTestId=null
                        target.productViewModel.currenTest.value = t.result
                        target.productViewModel.config.value?.result?.lastActiveTestId=t.result?.test?.testId
                        if(target.productViewModel.currenMode.value== TestMode.exam){
                            target.productViewModel.config.value?.result?.exam?.lastActiveTestId=t.result?.test?.testId
                        }else{
                            if(target.productViewModel.currenMode.value== TestMode.practice){
                                target.productViewModel.config.value?.result?.practice?.lastActiveTestId=t.result?.test?.testId
                            }
                        }

                        // The test count is taken from the already loaded tests LiveData, not from
                        // this response, and defaults to empty.
                        val tests=target.productViewModel.tests.value?.result?.tests?: listOf()
                        // startOffline receives the response's cacheVersion.
                        target.productViewModel.startOffline.value = t.cacheVersion

                        // The session config is created once and then updated in place with the
                        // current mode. That update does not call setValue, so its observers are
                        // not notified.
                        if(target.productViewModel.testSessionConfig.value==null) target.productViewModel.testSessionConfig.value =  TestSessionConfig()
                        target.productViewModel.testSessionConfig.value?.currentMode= target.productViewModel.currenMode.value

                        // The route depends on the test count: with 0 tests it goes back, with
                        // exactly 1 it goes to prodTestPop, and with more it goes to prodTest.
                        if(tests.size==0){
                            target.baseActivity?.onBackPressed()
                        }else{
                            if(tests.size==1){
                                val navController= target.findNavController()
                                navController.navigate(R.id.action_prodTestsList_to_prodTestPop)
                            }else{
                                val navController= target.findNavController()
                                navController.navigate(R.id.action_prodTestsList_to_prodTest)
                            }
                        }

                    }else{
                        target.baseActivity?.showError( t, false)
                    }
                }
            }

        }
    }

    /**
     * The kind values are distinct, from 0 to 9, and are compared against kind in onChanged.
     */
    companion object {
        const val PRODUCTS_RESPONSE = 0
        const val LOGIN_RESPONSE = 1
        const val PRICE_RESPONSE = 2
        const val PRODUCT_CONFIG_RESPONSE = 3
        const val PRODUCT_CONFIG_EXAM_RESPONSE = 4
        const val PRODUCT_CONFIG_MODE_RESPONSE = 5
        const val PRODUCT_CONFIG_PRACTICE_RESPONSE = 6
        const val PRODUCT_CONFIG_VOTE_RESPONSE = 7
        const val PRODUCT_TEST_RESPONSE = 8
        const val PRODUCT_TEST_LIST_RESPONSE = 9
    }

}
