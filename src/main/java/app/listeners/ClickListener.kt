/*
 * Routes callbacks from several screens through one class, where each interface method casts the
 * shared target to the type it expects and works on that object. Answer taps edit the current
 * test's stored solution and then refresh the question screen. Link taps open video thumbnails in
 * a titled message, product taps choose between a message, a dialog or an upload check, and
 * billing updates are forwarded into the helper's channel. A target of the wrong type for the
 * callback that fires throws a ClassCastException at the cast.
 */
package app.listeners

import android.view.View
import app.billing.BillingHelper
import io.reactivex.rxjava3.functions.Consumer
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.PurchaseResult
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.adapter.RvAnswers
import com.chad.library.adapter.base.BaseQuickAdapter
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref
import app.util.applySolution
import app.util.hasAnyAnswer
import app.util.isLocked
import app.dialog.CustomDialog
import org.sufficientlysecure.htmltextview.OnClickATagListener
import timber.log.Timber
import app.ui.listeners.ProductsDialogClickListener
import app.ui.listeners2.QuestionFragment
import com.android.billingclient.api.PurchasesUpdatedListener
import app.util.intOrZero
import app.util.refreshLiveData
import app.util.showTitledMessage

/**
 * Shared listener for several screens. [target] is the object each callback
 * works on; the first constructor argument is not used.
 */
class ClickListener(type: Int, val target: Any) :
    BaseQuickAdapter.OnItemChildClickListener,
    Consumer<Any>,
    OnClickATagListener,
    BaseQuickAdapter.OnItemClickListener,
    PurchasesUpdatedListener {

    // ---- OnItemChildClickListener (QuestionFragment answers list) ----
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Works only when the target is a QuestionFragment, and a locked test ignores the tap
        // before any state changes.
        val fragment = target as QuestionFragment
        if (fragment.viewModel.currenTest.value?.isLocked() == true) return
        val solution = fragment.viewModel.currenTest.value?.userSolution?.get(fragment.position)
        if (solution != null) {
            // A null isMultipleAnswers counts as single-answer mode.
            val multiMode = fragment.question.isMultipleAnswers == true
            // The labelled run lets a deselect leave the whole selection block, so the letter is
            // not set true again just below.
            run selection@{
                // Positions 0 to 14 map to letters a to o; for example, in multi mode tapping
                // position 2 while c is true clears c and leaves the others as they were.
                if (multiMode) {
                    // A letter that is already selected gets deselected.
                    when (position) {
                        0 -> if (solution.a == true) { solution.a = false; return@selection }
                        1 -> if (solution.b == true) { solution.b = false; return@selection }
                        2 -> if (solution.c == true) { solution.c = false; return@selection }
                        3 -> if (solution.d == true) { solution.d = false; return@selection }
                        4 -> if (solution.e == true) { solution.e = false; return@selection }
                        5 -> if (solution.f == true) { solution.f = false; return@selection }
                        6 -> if (solution.g == true) { solution.g = false; return@selection }
                        7 -> if (solution.h == true) { solution.h = false; return@selection }
                        8 -> if (solution.i == true) { solution.i = false; return@selection }
                        9 -> if (solution.j == true) { solution.j = false; return@selection }
                        10 -> if (solution.k == true) { solution.k = false; return@selection }
                        11 -> if (solution.l == true) { solution.l = false; return@selection }
                        12 -> if (solution.m == true) { solution.m = false; return@selection }
                        13 -> if (solution.n == true) { solution.n = false; return@selection }
                        14 -> if (solution.o == true) { solution.o = false; return@selection }
                    }
                }
                // For example, in single mode tapping position 3 clears all fifteen letters, and
                // then only d is set; a position above 14 clears all letters and sets none.
                if (!multiMode) {
                    // Single answer: clear all before setting the selected one.
                    solution.a = false
                    solution.b = false
                    solution.c = false
                    solution.d = false
                    solution.e = false
                    solution.f = false
                    solution.g = false
                    solution.h = false
                    solution.i = false
                    solution.j = false
                    solution.k = false
                    solution.l = false
                    solution.m = false
                    solution.n = false
                    solution.o = false
                }
                when (position) {
                    0 -> solution.a = true
                    1 -> solution.b = true
                    2 -> solution.c = true
                    3 -> solution.d = true
                    4 -> solution.e = true
                    5 -> solution.f = true
                    6 -> solution.g = true
                    7 -> solution.h = true
                    8 -> solution.i = true
                    9 -> solution.j = true
                    10 -> solution.k = true
                    11 -> solution.l = true
                    12 -> solution.m = true
                    13 -> solution.n = true
                    14 -> solution.o = true
                    else -> Unit
                }
            }
            // The flag is recomputed from the letters after every change, so it tracks the latest
            // selection, including a deselect.
            solution.hasBeenAnswered = solution.hasAnyAnswer()
            // Fails when the answered flag is missing.
            solution.hasBeenAnswered!!
        }
        if (fragment.viewModel.currenTest.value?.isLocked() == true) fragment.question.applySolution(solution!!)
        // After the solution object changes in place, these steps update the label, persist the
        // status, make LiveData observers see the changed test, and redraw the answer list.
        fragment.updateAnswersLabel()
        fragment.viewModel.saveSatus()
        refreshLiveData(fragment.viewModel.currenTest)
        fragment.binding!!.listAnswer.adapter?.notifyDataSetChanged()
        // Posting queues the auto-swipe on the list's message queue, so it runs after this handler
        // has returned.
        fragment.binding!!.listAnswer.post { fragment.viewModel.autoSwipe(fragment.question, fragment.position) }
    }

    // ---- Consumer ----
    override fun accept(s: Any) {
        // Delegate to the wrapped callback.
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Any?) -> Unit
        callback(s)
    }

    // ---- OnClickATagListener (answer link click) ----
    override fun onLinkClick(link: String?) {
        // Video thumbnail links are opened together with the current test's name.
        val answers = target as RvAnswers
        Timber.d("click $link")
        // Links without this marker are only logged.
        if (link != null && link.contains("video_thumb=true")) {
            // If the reference yields no activity, nothing is shown.
            val activity = answers.activityRef.get() ?: return
            activity.showTitledMessage(link, answers.testView?.test?.testName.orEmpty())
        }
    }

    // ---- BaseQuickAdapter.OnItemClickListener (products list) ----
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = target as ProductsActivity
        // The position indexes the filtered list, so it must match what the adapter currently
        // shows.
        val product = activity.filteredProducts[position]
        val cqInfo = product.isCQinEQProduct()
        // When the pair's first value is true, its second value is shown as the message with an
        // empty title, and nothing is shown if that value is null.
        if (cqInfo.first) {
            cqInfo.second?.let {
                activity.showTitledMessage(it, "")
            }
        } else {
            val numberQuestions = product.numberQuestions.intOrZero()
            // With fewer than one question, the dialog receives the user's email, or an empty
            // string when no user info is loaded.
            if (numberQuestions < 1) {
                val userEmail = App.instance.userInfo.value?.email ?: ""
                activity.showNoProductsDialog(product, userEmail)
            } else {
                if (product.dumpsNotPresent == true) {
                    // The holder goes to the button listener before the dialog exists and is
                    // filled right after show, so the listener can reach the dialog once a button
                    // is pressed.
                    val dialogHolder = Ref.ObjectRef<Any>()
                    val customDialog = CustomDialog(activity)
                    customDialog.setTitle(activity.langHelper.getStr(R.string.app_name))
                    customDialog.setDescription(activity.langHelper.getStr(R.string.Offline_Product_Not_Available_Message))
                    customDialog.showButtons(
                        activity.langHelper.getStr(R.string.Ok),
                        ProductsDialogClickListener(dialogHolder, 0)
                    )
                    customDialog.createDialogFragment(true).apply {
                        show(activity.supportFragmentManager)
                        dialogHolder.element = this
                    }
                    // Returning here skips the progress dialog and the upload check for products
                    // marked as missing dumps.
                    return
                }
                activity.progressDialog?.show()
                // Shows progress and then asks the upload view model whether an upload is needed
                // for this product.
                activity.uploadViewModel.isUploadNeeded(product)
            }
        }
    }

    // -------------------------------------------------------------------- Billing

    /**
     * Passes a billing response and its purchases on to the helper's result channel.
     */
    override fun onPurchasesUpdated(
        responseCode: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Works only when the target is a BillingHelper, whose mutex field is used as the channel
        // for results.
        val helper = target as BillingHelper
        val channel = helper.mutex
        // A null purchase list becomes an empty list, so receivers always get a non-null list
        // along with the response code and debug message.
        val purchaseResult = PurchaseResult(
            responseCode.responseCode,
            purchases ?: emptyList(),
            responseCode.debugMessage
        )
        // trySend does not suspend; if the channel refuses it, the result is dropped.
        channel.trySend(purchaseResult)
    }

}
