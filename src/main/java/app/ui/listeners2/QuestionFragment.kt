/*
 * Shows one question of the current test, read from an activity-scoped ProductViewModel by the
 * position argument. onCreateView builds the view binding by hand. initData fills the header,
 * question, testlet, points and subscription labels, then creates the RvAnswers adapter, the
 * bookmark icon and the answers label. fontSize and onPingEvent are main-thread EventBus handlers:
 * they re-apply the session text size or rebind the answer rows. Every view access goes through
 * binding, so these methods need the view to exist between onCreateView and onDestroyView.
 */
package app.ui.listeners2

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.listeners.ClickListener
import app.util.isAnswered
import app.util.isFinished
import app.util.isLearningReview
import app.adapters.MultiActionClickListener
import app.html.ImageGetter
import app.ui.binding.FragmentQuestionBinding
import app.util.dpToPx
import app.util.formatArticleHtml
import app.util.formatFloat
import app.util.intOrZero
import app.util.replaceImageTagsSimple
import app.util.underlineText
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.PingFontChanged
import com.sellador.mobile.app.data.PingQuestionFragmentsMessage
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.models.ClientQuestion
import com.sellador.mobile.app.models.ProductSubscriptionInfo
import com.sellador.mobile.app.models.TestInfo
import com.sellador.mobile.app.ui.adapter.RvAnswers
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sufficientlysecure.htmltextview.HtmlTextView
import java.lang.ref.WeakReference

/**
 * Takes all its data from viewModel.currenTest and viewModel.testSessionConfig; it keeps no copy
 * apart from the lazily read question and indexes.
 */
class QuestionFragment : BaseProductFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: FragmentQuestionBinding? = null
    /**
     * Read once on first access from the "position" argument; it throws if the arguments or that
     * key are missing.
     */
    val position: Int by lazy { requireArguments().get("position") as Int }
    /**
     * The question's index in the original order; it drives the shown number and the bookmark
     * lookup, both as origIndex + 1.
     */
    val origIndex: Int by lazy { viewModel.currenTest.value!!.retriveOrigIndex(question) }

    /**
     * Needs currenTest to hold a value with a non-null question list, otherwise the first access
     * throws.
     */
    val question: ClientQuestion by lazy { viewModel.currenTest.value!!.questions!![position]}

    /**
     * Stays null until initData builds it, so fontSize must tolerate null.
     */
    private var adapter: RvAnswers? = null
    val viewModel: ProductViewModel by activityViewModels()

    val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; each required child is then looked up by
        // ID.
        val view = inflater.inflate(R.layout.fragment_question, container, false)

        // Binding fails with the resource name of the first view that is missing from the layout
        fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val answersMultiple = ViewBindings.findChildViewById<QTextView>(view, R.id.answersMultiple) ?: missingView(R.id.answersMultiple)
        val argument = ViewBindings.findChildViewById<TextView>(view, R.id.argument) ?: missingView(R.id.argument)
        val itemSignle = ViewBindings.findChildViewById<QTextView>(view, R.id.itemSignle) ?: missingView(R.id.itemSignle)
        val listAnswer = ViewBindings.findChildViewById<RecyclerView>(view, R.id.listAnswer) ?: missingView(R.id.listAnswer)
        val markIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.markIcon) ?: missingView(R.id.markIcon)
        // Assumes the layout root is a NestedScrollView; any other root fails with a
        // ClassCastException.
        val root = view as NestedScrollView
        // Checked only for presence; it is not passed into the binding.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.myScrollContainer) ?: missingView(R.id.myScrollContainer)
        val pointsContainer = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.points_container) ?: missingView(R.id.points_container)
        val pointsFail = ViewBindings.findChildViewById<QTextView>(view, R.id.points_fail) ?: missingView(R.id.points_fail)
        val pointsNeutral = ViewBindings.findChildViewById<QTextView>(view, R.id.points_neutral) ?: missingView(R.id.points_neutral)
        val pointsSuccess = ViewBindings.findChildViewById<QTextView>(view, R.id.points_success) ?: missingView(R.id.points_success)
        val productName = ViewBindings.findChildViewById<QTextView>(view, R.id.productName) ?: missingView(R.id.productName)
        val questionNumber = ViewBindings.findChildViewById<QTextView>(view, R.id.questionNumber) ?: missingView(R.id.questionNumber)
        val questionText = ViewBindings.findChildViewById<HtmlTextView>(view, R.id.questionText) ?: missingView(R.id.questionText)
        val testletContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.testletContainer) ?: missingView(R.id.testletContainer)
        val testletText = ViewBindings.findChildViewById<HtmlTextView>(view, R.id.testletText) ?: missingView(R.id.testletText)
        val textUserStatus = ViewBindings.findChildViewById<QTextView>(view, R.id.textUserStatus) ?: missingView(R.id.textUserStatus)

        // Arguments are positional and must follow the constructor's parameter order.
        _binding = FragmentQuestionBinding(root, answersMultiple, argument, itemSignle, listAnswer, markIcon,
                pointsContainer, pointsFail, pointsNeutral, pointsSuccess, productName, questionNumber,
                questionText, testletContainer, testletText, textUserStatus)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference stops the fragment from keeping the destroyed view hierarchy.
        _binding = null
    }

    override fun initView() {

        // Registered with the fragment itself as lifecycle owner, not the view lifecycle.
        viewModel.testSessionConfig.observe(this, SwitchingLiveDataObserver(1, SessionConfigCallback(this)))
    }



    override fun initData(savedInstanceState: Bundle?) {
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val margin = requireContext().dpToPx(16)
        val itemPadding = requireContext().dpToPx(6)
        // Example: with a 1080 px screen, dpToPx(16) = 48 and dpToPx(6) = 18, this gives 1080 - 48
        // - 48 - 18 = 966; answerTextWidthMax with dpToPx(84) = 252 gives 828.
        val answerTextWidth = metrics.widthPixels - margin - margin - itemPadding
        val answerTextWidthMax = metrics.widthPixels - requireContext().dpToPx(84)


        // Applies the current text size first; the adapter is still null here, so only the text
        // views change.
        fontSize(PingFontChanged())





        // currenTest must already be loaded; a null value throws here.
        val testClientView = viewModel.currenTest.value!!
        with(binding) {






            val testInfo: TestInfo = testClientView.test!!




            // The integer resource v picks the title format; trim removes the leading space when
            // categoryName is null, so a name "X" shows as "X".
            if(resources.getInteger(R.integer.v)<3){
                productName.text = viewModel.currenProduct.name
            }else{
                productName.text = "${viewModel.currenProduct.categoryName ?: ""} ${viewModel.currenProduct.name}".trim()
            }

            // Shows origIndex + 1 over the full question count, using 0 when questionsAll is null.
            questionNumber.text = langHelper.getStr(R.string.Test_MarkedQuestions_Question_Title, "${origIndex + 1}/${testClientView.questionsAll?.size.intOrZero()}")
            argument.text = question.argument ?: ""
            argument.isVisible = !question.argument.isNullOrBlank()


            // number must be non-null; the query is formatted with the test's cryptVersion before
            // image tags are rewritten to the computed width.
            val text = question.number!!.formatArticleHtml(question.query, testClientView.cryptVersion, false)
            val pictText: String = text.replaceImageTagsSimple(testInfo.categoryId, testInfo.productId!!, "$answerTextWidth", true)

            questionText.setOnClickATagListener(TestItemListener(this@QuestionFragment,testInfo));
            questionText.setOnLongClickATagListener(TestLongClickListener(this@QuestionFragment,testInfo));
            questionText.setHtml(pictText, ImageGetter(questionText, answerTextWidth))

            // A mutable holder passed to MultiActionClickListener; the when below decides its
            // value, which is true unless the subscription is unlimited or limited.
            val textUserStatusLogin = Ref.BooleanRef()
            textUserStatusLogin.element = true
            // A null subscription info or any other type falls to the else branch.
            when (testClientView.productSubscriptionInfo?.type) {
                ProductSubscriptionInfo.Type.unlimited -> {
                    textUserStatus.text = langHelper.getStr(R.string.Full_Title)
                    textUserStatus.setTextColor(ContextCompat.getColor(App.get(),R.color.green))
                    textUserStatusLogin.element = false
                }
                ProductSubscriptionInfo.Type.limited -> {
                    viewModel.currenTest.value?.productSubscriptionInfo?.expiresIn.intOrZero()
                    textUserStatus.text= langHelper.getStr(R.string.Full_Title)
                    textUserStatus.setTextColor(ContextCompat.getColor(App.get(),R.color.green))
                    textUserStatusLogin.element = false
                }
                else -> {
                    textUserStatus.text = langHelper.getStr(R.string.Test_Section_More_Title)
                    textUserStatus.underlineText()
                    textUserStatus.setTextColor(ContextCompat.getColor(App.get(),R.color.colorPrimary))
                    textUserStatusLogin.element = true
                }
            }



            // Action code 3 is paired with the flag chosen above.
            textUserStatus.setOnClickListener(MultiActionClickListener(textUserStatusLogin, 3, this@QuestionFragment))

            // The testlet block is shown only for non-empty text; its newlines become <br/> before
            // HTML rendering.
            if(question.testlet.isNullOrEmpty()){
                testletContainer.visibility = View.GONE
            } else{

                testletContainer.visibility = View.VISIBLE

                val pictText = question.testlet.orEmpty().replace("\n", "<br/>").replaceImageTagsSimple(testInfo.categoryId, testInfo.productId!!, "$answerTextWidth", true)
                testletText.setOnClickATagListener(TestItemListener(this@QuestionFragment , testInfo));
                testletText.setOnLongClickATagListener(TestLongClickListener(this@QuestionFragment , testInfo));
                testletText.setHtml(pictText, ImageGetter(testletText, answerTextWidth))

            }


            // Points are shown only for a finished running test with a non-null point value.
            if(question.point == null || viewModel.currenTest.value.let { it == null || !it.isFinished }){
                pointsContainer.visibility = View.GONE
            }
            else {
                pointsContainer.visibility = View.VISIBLE
            }
            // The three point labels are filled in every case, even when the container stays
            // hidden.
            pointsNeutral.text = langHelper.getStr(R.string.Points_Short_Text, question.unanswer.formatFloat())
            pointsSuccess.text = langHelper.getStr(R.string.Points_Short_Text, question.point.formatFloat())
            pointsFail.text = langHelper.getStr(R.string.Points_Short_Text, question.wrong.formatFloat())
        }



        // Simple mode means exactly one answer; null answers count as 0, so they are not simple.
        val simpleMode = question.answers?.size.intOrZero() == 1

        // In simple mode two margins are added back: with the numbers above, 828 + 96 = 924.
        val maxWidth = if (simpleMode) (answerTextWidthMax + 2 * margin) else answerTextWidthMax



        binding.itemSignle.isVisible = simpleMode

        val testInfo: TestInfo = testClientView.test!!
        // answers, number and productId must be non-null; the activity is held only through a weak
        // reference.
        adapter = RvAnswers(viewModel.testSessionConfig.value, simpleMode, maxWidth,  question.answers!!, position, WeakReference(requireActivity()), question.number!!,testClientView.cryptVersion, testInfo.categoryId, testInfo.productId!!).apply {
                // Falls back to size 0 when the session config has no value.
                textSize = viewModel.testSessionConfig.value?.textSize.intOrZero()
            setOnItemChildClickListener(ClickListener(6,this@QuestionFragment));
            testView = testClientView;
        }


        binding.listAnswer.run {
            // Lets the list cooperate with the NestedScrollView root; its size is not fixed
            // because the row heights vary with the content.
            isNestedScrollingEnabled = true
            setHasFixedSize(false)
            adapter = this@QuestionFragment.adapter
        }






        with(binding) {
            // Picks the filled or empty bookmark icon from the test's marked list.
            markIcon.setImageResource( if(isMarked()) {
                R.drawable.icon_bookmark_on
            }else{
                R.drawable.icon_bookmark
            })
            markIcon.setOnClickListener(ClickHandler(this@QuestionFragment, 1, testClientView))
        }

        // Runs last, after the adapter and the views are set.
        updateAnswersLabel()


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fontSize(event: PingFontChanged) {
        with(binding) {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewModel.testSessionConfig.value?.textSize.intOrZero().toFloat())
            testletText.setTextSize(TypedValue.COMPLEX_UNIT_SP,viewModel.testSessionConfig.value?.textSize.intOrZero().toFloat())
            argument.setTextSize(TypedValue.COMPLEX_UNIT_SP,viewModel.testSessionConfig.value?.textSize.intOrZero().toFloat() - 2);
        }

        // Once the adapter exists, it gets the same size and then a full rebind so every row picks
        // it up.
        if(adapter!=null){
            adapter?.textSize = viewModel.testSessionConfig.value?.textSize.intOrZero()
        }

        adapter?.notifyDataSetChanged()




    }

    fun isMarked(): Boolean {
        // Compared against origIndex + 1; for origIndex 2 it looks for 3, and a missing test or
        // list gives false.
        return viewModel.currenTest.value?.markedQuestions?.contains(origIndex + 1) ?: false
    }

    fun updateAnswersLabel(){
        with(binding) {
            val clientTestView = viewModel.currenTest.value

            // The user's solution is looked up by display position, not by origIndex.
            val solution = clientTestView?.userSolution?.get(position)
            val isAnswered = solution != null && solution.isAnswered()
            answersMultiple.isVisible = question.isMultipleAnswers == true;
            answersMultiple.text = langHelper.getStr(R.string.Test_Section_Answers_Multiple_Title);

            // Learning mode with an answer, or a learning review, shows the correct solution;
            // otherwise autoscroll mode appends the count of comma-separated solution items, so
            // "1,3" gives 2. That branch needs solution to be non-null.
            if (viewModel.testSessionConfig.value.let{ it!=null && it.learningMode()} && isAnswered || viewModel.currenTest.value?.isLearningReview == true) {
                answersMultiple.text = langHelper.getStr(R.string.Test_Right_Questions_Title,
                    question.solution.orEmpty());
            } else {
                if(viewModel.testSessionConfig.value.let{ it!=null && it.autoScollMode()}){
                    val collection = question.solution!!.split(",")
                    answersMultiple.text = answersMultiple.text.toString() + " "+ langHelper.getStr(R.string.Test_Section_Answers_Multiple_Info, "${collection.size}");
                }
            }

            // In these learning cases the label is shown even for single-choice questions.
            if (viewModel.currenTest.value?.isLearningReview == true || (viewModel.testSessionConfig.value.let{ it!=null && it.learningMode()} && isAnswered)) {
                answersMultiple.isVisible = true;
            }

            // A single answer always hides the label, overriding the steps above.
            if (question.answers?.size.intOrZero() == 1) {
                answersMultiple.isVisible = false
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPingEvent(event: PingQuestionFragmentsMessage) {
        // Rebinds all answer rows; this needs the view to exist, because binding throws after
        // onDestroyView.
        binding.listAnswer?.adapter?.notifyDataSetChanged()
    }



}
