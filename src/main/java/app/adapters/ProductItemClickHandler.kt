/*
 * One object serves as three listeners, and each callback casts owner to the type it needs:
 * RvAnswers for long-presses on HTML links, FragmentMy for child clicks in the purchases list, and
 * MarkedQuestionsSheet for item clicks on marked questions. A callback therefore works only when
 * the handler was built with the matching owner; any other owner makes the cast throw
 * ClassCastException. Child clicks are routed by purchase type. Super-category and category
 * purchases store a ProductGroup on the App singleton before starting an activity. Product
 * purchases either show an offline-unavailable dialog or show progress and call uploadViewModel.
 */
package app.adapters

import android.content.Intent
import android.view.View
import org.sufficientlysecure.htmltextview.OnLongClickATagListener
import app.dialog.CustomDialog
import timber.log.Timber
import app.ui.listeners2.MarkedQuestionsSheet
import app.util.showTitledMessage
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductGroup
import com.sellador.mobile.app.data.PurchaseType
import com.sellador.mobile.app.ui.activity.CategoriesActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.adapter.RvAnswers
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.easyquizzz.mobile.app.R
import java.util.Date

class ProductItemClickHandler(val owner: Any) :
    OnLongClickATagListener,
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Shows the pressed link's content as a message titled with the current test name, or with an
     * empty title. Nothing happens if the activity reference is cleared or content is null.
     */
    override fun onLongClick(content: String?) {
        val answers = owner as RvAnswers
        Timber.d("long click $content")
        val activity = answers.activityRef.get()
        if (activity != null && content != null) {
            activity.showTitledMessage(content, answers.testView?.test?.testName ?: "")
        }
    }
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val f = owner as FragmentMy
        val item = f.endDateList[position]
        val endDt = item.date
        // Expired purchases are not opened
        if (endDt == null || endDt.after(Date())) {
            val productData = f.mainViewModel.productCatalog.value

            // The user's current end dates go to the catalog's mergeOwned before any branch reads
            // the catalog. This step is skipped while the catalog is not loaded.
            if (productData != null) {
                App.getInstance().also {
                    productData.mergeOwned(it.userInfo.value?.endDates)
                }
            }


            if (item.purchaseType == PurchaseType.SUPERCATEGORY.v) {
                val productData = f.mainViewModel.productCatalog.value
                // Collects products whose super-category taxonomy URL equals the purchase's
                // taxonomyCatalogUrl. With no catalog or no match the list is empty and the group
                // name is empty.
                val products = productData?.result?.filter {
                    it.superCategoryTaxonomyUrl() == item.taxonomyCatalogUrl
                } ?: emptyList()
                val superCategory = products.firstOrNull()?.superCategory ?: ""


                val group = ProductGroup(superCategory, ArrayList(products))
                // The group goes to the next screen through this App field, not through intent
                // extras, so it must be set before startActivity.
                App.getInstance().superCategoryGroup = group

                f.startActivity(
                    Intent(f.requireActivity(), CategoriesActivity::class.java)
                )
            } else if (item.purchaseType == PurchaseType.CATEGORY.v) {
                val productData = f.mainViewModel.productCatalog.value
                // Matches products by category taxonomy URL. The super_cat extra carries the first
                // match's super-category, or an empty string.
                val products = productData?.result?.filter {
                    it.categoryTaxonomyUrl() == item.taxonomyCatalogUrl
                } ?: emptyList()
                val category = products.firstOrNull()?.categoryName ?: ""

                val group = ProductGroup(category, ArrayList(products))
                App.getInstance().categoryGroup = group

                f.startActivity(
                    Intent(
                        f.requireActivity(), ProductsActivity::class.java
                    ).putExtra("super_cat", products.firstOrNull()?.superCategory ?: "")
                )
            } else {
                val productData = f.mainViewModel.productCatalog.value
                // Looks up the purchase's product by id. If no product matches, the click does
                // nothing.
                productData?.result?.firstOrNull { it.productId == item.productId }?.let {

                    if (it.dumpsNotPresent == true) {
                        // The variable is declared before the button lambda so the lambda can
                        // capture it. It is assigned after show, so pressing Ok dismisses that
                        // fragment.
                        var dialog: CustomDialog.CustomDialogFragment? = null

                        val customDialog = CustomDialog(f.requireContext())
                        customDialog.title = f.langHelper.getStr(R.string.app_name)
                        customDialog.description =
                            f.langHelper.getStr(R.string.Offline_Product_Not_Available_Message)
                        customDialog.showButtons(
                            f.langHelper.getStr(R.string.Ok),
                            { dialog?.dismiss() }
                        )
                        val dialogFragment = customDialog.createDialogFragment(true)
                        dialogFragment.show(f.childFragmentManager)
                        dialog = dialogFragment
                    } else {
                        f.baseActivity?.progressDialog?.show()
                        f.uploadViewModel.isUploadNeeded(it)
                    }
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val sheet = owner as MarkedQuestionsSheet
        // markedQuestions holds 1-based numbers into questionsAll. Example: marker 3 reads
        // questionsAll[2]. A current test and its markedQuestions list must be non-null.
        val marker = sheet.productVm.currenTest.value!!.markedQuestions!![position]
        val question = sheet.productVm.currenTest.value?.questionsAll?.get(marker - 1)
        // The jump happens only if the question is also in questions. goTo is set to its index
        // there; for example, questionsAll[2] stored at questions[0] sets goTo to 0.
        val contains = (sheet.productVm.currenTest.value?.questions?.contains(question)) ?: false
        if (contains) {
            sheet.productVm.goTo.value = sheet.productVm.currenTest.value?.questions?.indexOf(question)
            sheet.updateMarkers()
            sheet.updateMarkers()
        }
    }
}
