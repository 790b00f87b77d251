/*
 * One LiveData observer serves several screens. Its type number picks the class the parent is cast
 * to and the data class expected in each value. Every branch ignores null values. Branch 0 and the
 * last branch also write null into a request LiveData after reading a result, and so does branch
 * 3. Most branches dismiss progress, then on success update view-model state and navigate or
 * refresh lists, and on failure call showError. Type 0 starts an in-app purchase flow, 1 builds
 * the home catalog groups, 2 decides whether to open the tests list, and the rest react to test
 * configuration results.
 */
package app.ui.listeners

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.IapDuration
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.data.ProductGroup
import com.sellador.mobile.app.data.ProductsData
import com.sellador.mobile.app.data.RequestStatus
import com.sellador.mobile.app.data.ResultPriceByCountry
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.data.TestsData
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.fragment.FragmentHome
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import com.sellador.mobile.app.ui.fragment.ProdConfigurationTopics
import com.sellador.mobile.app.ui.fragment.ProdConfigurationVote
import com.sellador.mobile.app.ui.fragment.ProdTestsList
import com.easyquizzz.mobile.app.R
import app.dialog.CustomDialog
import kotlin.jvm.internal.Ref

class ResultObserver(val type: Int, val parent: Any) : Observer<Any> {
    override fun onChanged(result: Any?) {
        when (type) {
            0 -> {
                val activity = parent as BaseIapActivity
                // This cast is not a check. A value of another class throws ClassCastException,
                // while null passes and is skipped below.
                result as ResultPriceByCountry?
                if(result!= null){
                    activity.progressDialog?.dismiss()
                    // The request value is cleared once the result has been read. If this observer
                    // watches that LiveData, the null that follows stops at the guard above.
                    activity.viewModel.getPriceByCountry.value=null
                    if(result.success){
                        activity.viewModel.prices.clear()
                        // Each successful price lookup starts over with no stored prices and a
                        // yearly duration.
                        activity.viewModel.duration = IapDuration.YEAR.v
                        result.product?.let {product ->
                            val iapStrategy:IapStrategy? = when {
                                product.price?.equals("0")==true-> IapStrategy.FREE
                                product.price?.contains("product",true)==true-> IapStrategy.PRODUCT
                                product.price?.contains("bundle",true)==true-> IapStrategy.BUNDLE
                                else->null
                            }

                            // Both null and FREE fall through to a free start that passes no price
                            // result. Only PRODUCT and BUNDLE carry the result along.
                            if(iapStrategy!=null && iapStrategy!=IapStrategy.FREE){
                                activity.startIapActivity(iapStrategy,result,product)
                            }
                            else{
                                activity.startIapActivity(IapStrategy.FREE,null,product)
                            }
                        }
                    }
                    else{
                        activity.showError(result,true)
                    }
                }
            }
            1 -> {
                val frag = parent as FragmentHome
                result as ProductsData?
                if (result != null) {
                    val userInfo = App.instance.userPrefs.getUserObject()
                    // End dates are merged before grouping; with no stored user, null is passed.
                    result.mergeOwned(userInfo?.endDates)
                    // A null or empty product list leaves the existing groups untouched, so a
                    // failed reload keeps the previous catalog on screen.
                    if (!result.result.isNullOrEmpty()) {
                        frag.productGroups.clear()
                        val products = result.result
                        val country = App.instance.countryCode.value
                        val groups: List<ProductGroup> = if (products.isNullOrEmpty()) {
                            ArrayList()
                        } else {
                            // below 3 products are grouped by vendor, otherwise by super category within the user's country
                            val map = LinkedHashMap<String, ArrayList<Product>>()
                            for (product in products) {
                                if (product.disabled != true && product.dumpsNotPresent != true) {
                                    // The mode is read again for every product. For example, with
                                    // mode 2, products from vendors A, B, A form group A with two
                                    // products and group B with one. The country filter is skipped
                                    // in that mode.
                                    val groupingMode = App.instance.resources.getInteger(R.integer.v)
                                    if (groupingMode < 3) {
                                        // All products with no vendor code land in one shared
                                        // group.
                                        val vendorKey = product.vendorCode ?: ""
                                        if (map.containsKey(vendorKey)) {
                                            map[vendorKey]!!.add(product)
                                            continue
                                        }
                                        map[vendorKey] = arrayListOf(product)
                                        continue
                                    }
                                    // Case is ignored. When both values are null they count as
                                    // equal, so with no known country, products without a country
                                    // stay in.
                                    if (product.country?.lowercase() != country?.lowercase()) {
                                        continue
                                    }
                                    val categoryKey = product.superCategory ?: ""
                                    if (map.containsKey(categoryKey)) {
                                        map[categoryKey]!!.add(product)
                                        continue
                                    }
                                    map[categoryKey] = arrayListOf(product)
                                }
                            }
                            // sortedBy is stable, so groups with equal vendorCode keep the
                            // first-seen order that the LinkedHashMap preserves.
                            ArrayList(map.map { ProductGroup(it.key, it.value) }.sortedBy { it.vendorCode })
                        }
                        frag.productGroups.addAll(groups)
                    }
                    // The filter runs even when no new groups arrived, so the list always matches
                    // the current search text. binding must be non-null here.
                    frag.applySearchFilter(frag.binding!!.searchInput.text.toString())
                    frag.baseActivity?.progressDialog?.dismiss()
                    // A failure is reported unless it is a connection error while groups are
                    // already shown; offline with cached groups stays silent.
                    // The placeholder posted while the catalog loads is no failure.
                    if (!result.success && result.request_status != RequestStatus.LOADING && (frag.productGroups.isEmpty() || !result.connectionError)) {
                        frag.baseActivity?.showError(result, false)
                    }
                }
            }
            2 -> {
                val frag = parent as ProdConfigurationExam
                result as TestsData?
                if(result!= null){
                    frag.baseActivity?.progressDialog?.dismiss()
                    // The status is written into the current config object in place; nothing new
                    // is assigned to config.
                    frag.productViewModel.config.value?.request_status= RequestStatus.DONE

                    if(result.success){
                        val tests:List<RunningTestClientView>?= result.result?.tests
                        // A null test list counts as empty. Either way the dialog is shown and no
                        // navigation happens.
                        if((tests?: emptyList()).size<1) {
                            // stay on current screen
                            val dialogHolder = Ref.ObjectRef<Any?>()
                            val customDialog= CustomDialog(frag.requireActivity())
                            customDialog.title=frag.langHelper.getStr(R.string.app_name)
                            customDialog.description=frag.langHelper.getStr(R.string.Offline_Product_Not_Available_Message)
                            customDialog.showButtons(
                                frag.langHelper.getStr(R.string.Ok),
                                    DialogButtonClickListener(dialogHolder,4,frag)
                            )
                            val dialog= customDialog.createDialogFragment(true)
                            dialog.show(frag.childFragmentManager)
                            dialogHolder.element=dialog
                        }
                        else {
                            // A stored last active test id takes priority. Otherwise, unless the
                            // mode is none, the first returned test is chosen. In mode none with
                            // no stored id, autoStartTestId keeps its previous value.
                            if (!frag.productViewModel.config.value?.result?.lastActiveTestId.isNullOrBlank()) {
                                frag.productViewModel.autoStartTestId = frag.productViewModel.config.value?.result?.lastActiveTestId
                            }
                            else {
                                if(frag.productViewModel.currenMode.value!= TestMode.none){
                                    // The list is non-empty here, but a missing test or testId
                                    // still throws NullPointerException.
                                    frag.productViewModel.autoStartTestId = result.result?.tests!!.first().test!!.testId!!
                                }
                            }
                            frag.findNavController().navigate(R.id.action_prodConfigurationExam_to_prodTestsList)
                        }
                    }
                    else{
                        frag.baseActivity?.showError(result,true)
                    }
                }
            }

            3 -> {
                val frag = parent as ProdConfigurationPractice
                result as TestConfigData?
                if(result!= null){
                    // The save request is cleared before the result is used, on both success and
                    // failure.
                    frag.viewModel.configSave.value=null
                    if(result.success){
                        frag.baseActivity?.progressDialog?.show()
                        // The saved config loses its last active test id and takes the current
                        // vote before it replaces config.
                        result.result?.lastActiveTestId=null
                        result.vote=frag.viewModel.config.value?.vote
                        frag.viewModel.config.value=result
                        // Progress shown above is not dismissed in this branch.
                        frag.viewModel.tests()
                    }
                    else{
                        frag.baseActivity?.progressDialog?.dismiss()
                        // Only true opens the offline config dialog; any other value goes to
                        // showError.
                        when (result.connectionError) {
                            true -> {
                                frag.showOfflineConfigDialog(frag.viewModel)
                            }
                            else -> frag.baseActivity?.showError(result,false)
                        }
                    }
                }
            }

            4 -> {
                val frag = parent as ProdConfigurationTopics
                result as TestConfigData?
                if(result!= null){
                    if(result.success){
                        // Topics are rebuilt from the config each time rather than appended to.
                        frag.topics.clear()
                        frag.topics.addAll(frag.loadTopicsFromConfig())
                        // A copy: the adapter skips a list it already holds, even when refilled
                        frag.topicAdapter?.submitList(ArrayList(frag.topics))
                        frag.allTopicAdapter?.submitList(frag.buildTopicSummaryList())
                    }
                }
            }

            5 -> {
                result as TestConfigData?
                if(result!= null){
                    if(result.success){
                        // The parent is cast only after a successful result, so a failed or null
                        // result never touches it.
                        val frag = parent as ProdConfigurationVote
                        frag.updateSubscriptionInfo()
                        frag.showVoteSummary()
                    }
                }
            }

            else -> {
                val frag = parent as ProdTestsList
                result as TestConfigData?
                if(result!= null){
                    // The delete request is cleared first. On success the returned config keeps
                    // the old vote, replaces the current one, and setting navToConfig asks for
                    // navigation.
                    frag.productViewModel.configDelete.value=null
                    if(result.success){
                        result.vote= frag.productViewModel.config.value?.vote
                        frag.productViewModel.config.value =result
                        frag.productViewModel.navToConfig.value = true
                    }
                    else{
                        frag.baseActivity?.showError(result,false)
                    }
                }
            }
        }
    }
}
