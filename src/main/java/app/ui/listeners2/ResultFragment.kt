/*
 * Shows the result of the current test run in a bottom sheet. onCreateView inflates the layout,
 * checks that each required child view exists and packs them into a FragmentResultBinding.
 * onViewCreated then reads the run once from the activity-scoped ProductViewModel and fills the
 * views: pass or fail status, points or score, progress bar width, elapsed time, counts and
 * per-question indicators. It also wires the buttons. The binding must be set in onCreateView
 * before onViewCreated dereferences it, and it is cleared again in onDestroyView.
 */
package app.ui.listeners2

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.LangHelper
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.adapter.RvIndicatorResult
import com.sellador.mobile.app.ui.binding.FragmentResultBinding
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import app.util.correctAnswers
import app.util.floatOrZero
import app.util.formatDuration
import app.util.formatFloat
import app.util.getPoints
import app.util.intOrZero
import app.util.isPracticeExamWithScores
import app.util.maxPoints
import app.util.scorePercent
import app.ui.listeners.BaseIapActivity
import com.easyquizzz.mobile.app.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat

/**
 * Bottom sheet summarising the current run. All values come from the activity-scoped
 * ProductViewModel, so it shows whichever run the activity holds when onViewCreated runs.
 */
class ResultFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Passed to behavior.peekHeight by ResultSheetLayoutListener.
         */
        const val PEEK_HEIGHT = 0
    }

    /**
     * activityViewModels gives the instance owned by the host activity, so this sheet reads the
     * same run that the activity and its other fragments hold.
     */
    private val productViewModel: ProductViewModel by activityViewModels()
    /**
     * Gives callers outside the fragment that same activity-scoped instance.
     */
    fun getSharedViewModel() = productViewModel

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only between those calls.
     */
    var binding: FragmentResultBinding? = null
    /**
     * Resolved once, when the fragment object is constructed.
     */
    private val langHelper: LangHelper = App.instance().langHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to container here; the root returned is attached by the caller.
        val view = inflater.inflate(R.layout.fragment_result, container, false)

        // Looks up a required child view and fails on the first one that is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // Lookups run in this order, so if several views are missing, the exception names the
        // first missing ID in this list.
        val buttonRetry = requireChild<QButton>(R.id.buttonRetry)
        val buy = requireChild<QButton>(R.id.buy)
        val close = requireChild<ImageView>(R.id.close)
        val close2 = requireChild<QButton>(R.id.close2)
        val countPerc = requireChild<QTextView>(R.id.countPerc)
        val listIndicatorResults = requireChild<RecyclerView>(R.id.listIndicatorResults)
        val myProgress = requireChild<ConstraintLayout>(R.id.myProgress)
        val myProgressContainer = requireChild<ConstraintLayout>(R.id.myProgressContainer)
        val myProgressValue = requireChild<QTextView>(R.id.myProgressValue)
        requireChild<NestedScrollView>(R.id.myScroll)
        requireChild<LinearLayout>(R.id.myScrollContainer)
        val percSuccess = requireChild<QTextView>(R.id.percSuccess)
        val resultCount = requireChild<QTextView>(R.id.resultCount)
        val resultCount2 = requireChild<QTextView>(R.id.resultCount2)
        val resultCount2Ko = requireChild<QTextView>(R.id.resultCount2Ko)
        val resultTime = requireChild<QTextView>(R.id.resultTime)
        val statusIcon = requireChild<ImageView>(R.id.statusIcon)
        val statusLabel = requireChild<QTextView>(R.id.statusLabel)

        // Throws ClassCastException if the root of fragment_result is not a LinearLayoutCompat.
        val rootView = view as LinearLayoutCompat
        // Arguments are positional and several share the QTextView type, so swapping two of them
        // would compile but fill the wrong views.
        binding = FragmentResultBinding(
            rootView,
            buttonRetry, buy, close, close2, countPerc,
            listIndicatorResults, myProgress, myProgressContainer, myProgressValue, percSuccess,
            resultCount, resultCount2, resultCount2Ko, resultTime, statusIcon,
            statusLabel
        )
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference after super lets the views be collected while the fragment
        // instance itself survives.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered before the views are filled. The listener keeps waiting until the dialog
        // exists.
        view.viewTreeObserver.addOnGlobalLayoutListener(
            ResultSheetLayoutListener(this, view)
        )

        // Throws if this runs after onDestroyView has cleared the binding.
        binding!!.apply {
            // Read once, so later changes to currenTest do not update this sheet.
            val currenTest : RunningTestClientView? = productViewModel.currenTest.value
            // A null run gives an empty list, so totalQuestions is 0.
            val solutions = currenTest?.userSolutionAll ?: listOf()
            val totalQuestions = solutions.size
            val correctAnswers = currenTest?.correctAnswers().intOrZero()
            val scorePercent = currenTest?.scorePercent.intOrZero()
            // Counts every question not answered correctly, wrong answers included. For example,
            // 30 questions with 24 correct give 6.
            val nonAnswered = totalQuestions - correctAnswers
            // nQuestionsToPass is compared as a percentage threshold. With a null run both sides
            // are 0, so 0 >= 0 counts as passed.
            val passedTest = scorePercent >= currenTest?.test?.nQuestionsToPass.intOrZero()

            statusIcon.setImageResource(
                if (passedTest) R.drawable.icon_risultati_successo else R.drawable.icon_risultati_fallito
            )
            if (passedTest) {
                statusLabel.text =
                    langHelper.getStr(R.string.Test_Results_Success_Title)
                statusLabel.setTextColor(
                    ContextCompat.getColor(App.instance(), R.color.green)
                )
            } else {
                statusLabel.text =
                    langHelper.getStr(R.string.Test_Results_Fail_Title)
                statusLabel.setTextColor(
                    ContextCompat.getColor(App.instance(), R.color.red)
                )
            }

            // Missing values become 0. For example, maxPoints 80 and nQuestionsToPass 25 give
            // 80 × 25 / 100 = 20.0.
            val limitFloat =
                ((currenTest?.maxPoints().floatOrZero() * currenTest?.test?.nQuestionsToPass.intOrZero()) / 100F)

            // Shows the minimum points needed, limitFloat, against the maximum.
            countPerc.setText(
                langHelper.getStr(
                    R.string.Result_Points_Min_Max_Text,
                    limitFloat.formatFloat(),
                    currenTest?.maxPoints().formatFloat()
                )
            )

            // Practice exams with scores show points against maxPoints. Every other run shows
            // correct answers against total questions.
            if (currenTest != null && currenTest.isPracticeExamWithScores()) {
                resultCount.setText(
                    langHelper.getStr(
                        R.string.Test_Section_Points_Title,
                        " ${currenTest.getPoints().formatFloat()}/${currenTest.maxPoints().formatFloat()}"
                    )
                )
            } else {
                resultCount.setText(
                    langHelper.getStr(
                        R.string.Test_Section_Score_Title,
                        " ${correctAnswers}/${totalQuestions}"
                    )
                )

            }

            // Tints the progress bar with the same green or red as the status label.
            ViewCompat.setBackgroundTintList(
                myProgress,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        App.instance(), if (passedTest) R.color.green else R.color.red
                    )
                )
            )

            // Shows up to two decimals and drops trailing zeros. scorePercent is an Int, so 75
            // prints as "75".
            val df = DecimalFormat("#.##")

            val constraintSet = ConstraintSet()
            constraintSet.clone(myProgressContainer)
            // Turns the percentage into a width fraction of the container, so 75 becomes 0.75 of
            // its width.
            constraintSet.constrainPercentWidth(R.id.myProgress,
                (scorePercent / 100.0F))
            // Applying the cloned set keeps the container's other constraints and changes only
            // this width.
            constraintSet.applyTo(myProgressContainer)
            myProgressValue.setText("${df.format(scorePercent)}%")

            // Elapsed time: configured minutes plus one second, minus the time left
            val maxMinutes =
                if (productViewModel.currenMode.value == TestMode.exam) productViewModel.config.value?.result?.exam?.time?.current.intOrZero() else productViewModel.config.value?.result?.practice?.time?.current.intOrZero()
            // Adds one second to the configured limit in milliseconds. For example, 20 minutes
            // gives 1,201,000 ms, and with timeToFinish 601,000 the elapsed time is 600,000 ms. A
            // null timeToFinish yields the full maxTime.
            val maxTime: Long = maxMinutes * 60000L + 1000
            val elapsedTime: Long =
                maxTime - (productViewModel.currenTest.value?.timeToFinish ?: 0L)
            resultTime.setText(formatDuration(elapsedTime))

            // Same counts as resultCount in the non-points branch, without the title string.
            resultCount2.setText("${correctAnswers.toString()}/${totalQuestions}")
            resultCount2Ko.setText("${nonAnswered.toString()}/${totalQuestions}")

            percSuccess.setText(df.format(scorePercent) + "%")

            // The adapter gets the same solutions list that sets totalQuestions. The click
            // listener does nothing.
            val rvIndicatorResult = RvIndicatorResult(solutions).apply {
                setOnItemClickListener { _, _, _ ->
                }
            }
            // Indicators flow left to right and wrap onto new rows, spaced evenly.
            val flexManager = FlexboxLayoutManager(requireContext()).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                // The layout is requested only when the justification actually changes.
                if (justifyContent != JustifyContent.SPACE_EVENLY) {
                    justifyContent = JustifyContent.SPACE_EVENLY
                    requestLayout()
                }
            }
            listIndicatorResults?.apply {
                isNestedScrollingEnabled = true
                setHasFixedSize(false)
                layoutManager = flexManager
                adapter = rvIndicatorResult
            }

            // close and close2 dismiss the sheet; buttonRetry also restarts the test.
            close.setOnClickListener {
                dismiss()
            }
            close2.setOnClickListener {
                dismiss()
            }
            buttonRetry.setOnClickListener(
                FragmentClickListener(8, this@ResultFragment)
            )

            // Buy is shown only when test.free is exactly true. A null run or a null flag hides
            // it.
            buy.setVisibility(
                if (productViewModel.currenTest.value?.test?.free == true) View.VISIBLE else View.GONE
            )
            // A null activity skips the call. currenProduct and a possibly null buyUrl are passed
            // through.
            buy.setOnClickListener {
                (activity as BaseIapActivity?)?.purchaseProduct(productViewModel.currenProduct, productViewModel.config.value?.result?.productSubscriptionInfo?.buyUrl)
            }
        }
    }
}
