/*
 * Bottom sheet that renders the explanation and solution of one question of the current test,
 * taken from the activity-scoped ProductViewModel. The first question comes from the "position"
 * argument in onViewCreated. While started, the sheet re-renders on each
 * PingQuestionChangedMessage. The binding exists only between onCreateView and onDestroyView.
 */
package app.ui.listeners2

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.html.ImageGetter
import app.ui.binding.ExplainBinding
import app.util.dpToPx
import app.util.formatArticleHtml
import app.util.intOrZero
import app.util.replaceImageTagsSimple
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.PingQuestionChangedMessage
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestItemListener
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExplainSheetFragment : BottomSheetDialogFragment() {
    /**
     * Null outside the view lifecycle; showExplanation dereferences it with !!, so it must only
     * run while the view exists.
     */
    var binding: ExplainBinding? = null

    val langHelper = App.instance.langHelper

    /**
     * Scoped to the host activity, so it shares the current test with the screen that opened the
     * sheet.
     */
    val viewModel by activityViewModels<ProductViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_explain, container, false).let { view ->
            ExplainBinding.bind(view).let {
                binding = it
                it.root
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Expands the sheet and ties its dismissal to a hidden or collapsed state.
        view.viewTreeObserver.addOnGlobalLayoutListener(ExplainSheetLayoutListener(this, view))
        val arguments = requireArguments()
        showExplanation(arguments.getInt("position"))
    }

    /**
     * Requires a current test, its question list, the question number, the test record and its
     * productId. Each is unwrapped with !!, so a missing one throws.
     */
    fun showExplanation(pos: Int) {
        val test = viewModel.currenTest.value!!

        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)

        val question = test.questions!![pos]
        val origIndex = viewModel.currenTest.value?.retriveOrigIndex(question).intOrZero()
        val dbTest = test.test

        val explainMargin = dpToPx(requireContext(), 16)
        // Image width is the screen width minus a 16dp margin on each side. Example: 1080 px at
        // density 3 gives a 48 px margin, so 1080 − 96 = 984.
        val winWidth = metrics.widthPixels - explainMargin - explainMargin

        // The crypt version from the test is passed along, and the HTML is then rewritten so
        // images are sized to winWidth.
        val explainText = formatArticleHtml(question.number!!, question.explanation, test.cryptVersion, false)
        val toSimpleExplainText = replaceImageTagsSimple(explainText, dbTest!!.categoryId, dbTest.productId!!, winWidth.toString(), false)
        binding!!.apply {
            with(this.explainText) {
                setOnClickATagListener(TestItemListener(this@ExplainSheetFragment, dbTest))
                setOnLongClickATagListener(TestItemListener(this@ExplainSheetFragment, dbTest))
                setHtml(toSimpleExplainText, ImageGetter(this, winWidth))
            }
            close.setOnClickListener(DispatchClickListener(1, this@ExplainSheetFragment))

            // origIndex is zero-based, so it is shown one-based: index 4 gives "5". A null index gives 0
            // and shows "1".
            textTitle.text = langHelper.getStr(R.string.Test_Explanation_Controller_Title, (origIndex + 1).toString())
            // A missing solution shows as an empty string.
            question.solution.orEmpty().also { correctAnswer.text = it }
        }
    }

    // Re-renders the explanation when the shown question changes
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPingEvent(event: PingQuestionChangedMessage) {
        showExplanation(event.position)
    }

}
