/*
 * Runs a test screen with one ViewPager2 page per question of the current test. A RecyclerView
 * indicator strip follows the pager, and toolbar buttons plus a score and time header sit around
 * it. initView attaches observers to the activity-scoped ProductViewModel. initData restores the
 * current test's state, builds the views from it and shows one-time dialogs. A page change writes
 * the 1-based index back to the test, saves it and posts PingQuestionChangedMessage, which
 * onPingEvent answers by redrawing navigation. onResume starts a one-second timer task that
 * onPause cancels, and the binding is cleared in onDestroyView so later callbacks find no views.
 */
package com.sellador.mobile.app.ui.fragment

import app.adapters.FragmentCountAdapter
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.AdapterItemClickHandler
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.NetStatusMessage
import com.sellador.mobile.app.data.PingQuestionChangedMessage
import com.sellador.mobile.app.data.PingQuestionFragmentsMessage
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.ui.adapter.RvIndicator
import com.easyquizzz.mobile.app.R
import app.ui.binding.MainLayoutBinding
import app.dialog.CustomDialog
import app.util.calculateScore
import app.util.correctCount
import app.util.earnedPoints
import app.util.isPaused
import app.util.isSubmitted
import app.util.maxPoints
import app.util.restoreState
import app.util.submittedResult
import app.util.wasScored
import timber.log.Timber
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners.ClickHandler2
import app.ui.listeners.DialogButtonClickListener
import app.ui.listeners.ResponseObserver
import app.ui.listeners.ResultCallback
import app.ui.listeners2.DialogClickListener
import app.ui.listeners2.DialogInputClickListener
import app.ui.listeners2.DialogDismissClickListener
import app.ui.listeners2.DialogDismissListener
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.MarkedQuestionsUpdater
import app.ui.listeners2.ProdTestClickListener
import app.ui.listeners2.ProdTestSheetClickListener
import app.ui.listeners2.ProdTestIndexUpdater
import app.ui.listeners2.ProdTestNavigationClickListener
import app.ui.listeners2.ProdTestObserver
import app.ui.listeners2.ProdTestTimerTask
import app.ui.listeners2.ProdTestToolbarClickListener
import app.ui.listeners2.ExclusiveSwitchListener
import app.ui.listeners2.MirroredSwitchListener
import app.ui.listeners2.ResultFragment
import app.util.formatDuration
import app.util.formatted
import app.util.intOrOne
import app.util.intOrZero
import app.util.refreshLiveData
import java.util.Timer
import kotlin.jvm.internal.Ref

class ProdTest : BaseProductFragment() {
    /**
     * Scoped to the host activity, so every fragment of that activity shares this instance and
     * sees changes made here to currenTest and the other LiveData.
     */
    private val productViewModel: ProductViewModel by activityViewModels()
    /**
     * Public read-only accessor to the private delegate, for objects that are handed this
     * fragment.
     */
    val viewModel: ProductViewModel get() = productViewModel
    /**
     * Created in onResume and cancelled and nulled in onPause, so it is non-null only while the
     * fragment is resumed.
     */
    private var timer: Timer? = null
    /** Set while the fragment is resumed: ProdTestTimerTask counts down and redraws only then. */
    var timerActive = false

    /**
     * In-memory guard for the newsletter dialog. While it is false, the per-product preference is
     * read again on every page change. Once the dialog has been shown from here it stays true for
     * this instance, and nothing in this class writes the preference itself.
     */
    var newsletterDone = false

    @JvmField var binding: MainLayoutBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the fragment manager adds the returned
        // root.
        binding = MainLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    override fun initView() {
        // Every observer uses the fragment itself as LifecycleOwner, not its view lifecycle, so
        // they stay active from registration until the fragment is destroyed.
        productViewModel.navToConfig.observe(this, ProdTestObserver(this, 0))
        productViewModel.currenTest.observe(this, MarkedQuestionsUpdater(this))


        productViewModel.initTestForce.observe(this, ResponseObserver(ResponseObserver.PRODUCT_TEST_RESPONSE, this))
        // The emitted value is ignored: each emission shows the same OK dialog.
        productViewModel.configDelete.observe(this) {
            CustomDialog.dialogOk(
                requireContext(),
                R.drawable.icon_trash,
                langHelper.getStr(R.string.Delete_Alert_Title),
                langHelper.getStr(R.string.Delete_Alert_Description)
            )
        }

        productViewModel.startOffline.observe(this, ProdTestObserver(this, 1))
        productViewModel.subscribeEmail.observe(this, ResultCallback(6, this))
        productViewModel.goTo.observe(this, ProdTestIndexUpdater(this))
    }

    override fun initData(bundle: Bundle?) {
        // With no view there is nothing to wire, so the whole setup is skipped.
        val b = binding ?: return
        b.bar.back.setOnClickListener(ProdTestToolbarClickListener(this, 0))

        b.bar.settings.apply {
            this.visibility = View.GONE
        }
        // Restores the test's state before the code below reads its index, solutions and marked
        // questions.
        productViewModel.currenTest.value?.restoreState()


        b.bar.autoModeMenu.apply {
            visibility = View.VISIBLE
        }.setOnClickListener(ClickHandler2(9, b))
        // The auto-settings panel starts hidden, and closeAuto gets its own dispatch listener.
        b.layoutAutoSettings.apply {
            root.visibility = View.GONE
            closeAuto.setOnClickListener(DispatchClickListener(12, this))
        }
        // The switches are preset from the session config before their listeners are attached, so
        // this initial isChecked does not fire ExclusiveSwitchListener or MirroredSwitchListener.
        productViewModel.testSessionConfig.value?.let { ts ->
            b.layoutAutoSettings.learning.isChecked = ts.learningMode()
            b.layoutAutoSettings.autoScroll.isChecked = ts.autoScollMode()
        }
        b.layoutAutoSettings.learning.setOnCheckedChangeListener(ExclusiveSwitchListener(b.layoutAutoSettings, this, b))
        b.layoutAutoSettings.autoScroll.setOnCheckedChangeListener(MirroredSwitchListener(b.layoutAutoSettings, this, b))

        // Number of answers flagged isChanged, falling back through intOrZero when there is no
        // test or solution list. It decides below whether the refresh alert is shown.
        val changedAnswers = productViewModel.currenTest.value?.userSolution?.count {
            it.isChanged == true
        }.intOrZero()
        // The indicator receives the question list, the test and the session config at
        // construction; taps on its items go to AdapterItemClickHandler.
        val indicator = RvIndicator(
            productViewModel.currenTest.value?.questions ?: emptyList(),
            productViewModel.currenTest.value,
            productViewModel.testSessionConfig.value
        ).apply {
            setOnItemClickListener(AdapterItemClickHandler(this@ProdTest, this, b))
        }
        b.listIndicator.adapter = indicator
        // Page count equals the number of questions, or zero when there is no test.
        b.pager.adapter = FragmentCountAdapter(
            this@ProdTest,
            (productViewModel.currenTest.value?.questions ?: emptyList()).size
        )
        // The test index is 1-based and pager positions are 0-based: index 3 opens position 2. The
        // jump is not animated and happens before the page callback is registered, so it does not
        // trigger the save below.
        b.pager.setCurrentItem(productViewModel.currenTest.value?.index.intOrOne() - 1, false)
        indicator.notifyDataSetChanged()
        b.listIndicator.scrollToPosition(productViewModel.currenTest.value?.index.intOrOne() - 1)
        b.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Stops auto-scroll on every page change. The index is written and saved only when it
            // differs, for example moving to position 4 sets index 5. The indicator is then
            // redrawn and scrolled to match.
            override fun onPageSelected(position: Int) {
                productViewModel.stopAutoScroll("pager $position")
                Timber.w("onPageSelected$position")
                if (productViewModel.currenTest.value?.index != position + 1) {
                    productViewModel.currenTest.value?.index = position + 1
                    productViewModel.saveSatus()
                }
                indicator.notifyDataSetChanged()
                b.listIndicator.scrollToPosition(position)
                EventBus.getDefault()
                    .post(PingQuestionChangedMessage(position))
                // Free tests offer the newsletter once the user is past half of the questions
                if (!newsletterDone && productViewModel.currenTest.value?.test?.free == true) {
                    // The flag is keyed by the product id, so each product has its own "done"
                    // state.
                    newsletterDone =
                        PreferenceManager.getDefaultSharedPreferences(App.instance).getBoolean(
                            "popupNewsletterDone" + (productViewModel.currenTest.value?.test?.productId.orEmpty()),
                            false
                        )
                    // Integer half of nQuestion: with 30 questions the half is 15, so the dialog
                    // appears from position 15, the 16th question. With 31 questions the half is
                    // also 15.
                    if (!newsletterDone &&
                        ((position + 1) > productViewModel.currenTest.value?.nQuestion.intOrOne() / 2)
                    ) {
                        // Set before showing, so later page changes in this instance never open a
                        // second dialog.
                        newsletterDone = true
                        showSubscriptionDialog(
                            App.instance.userInfo.value?.email.orEmpty()
                        )
                    }
                }
            }
        })
        // Owners see the test name; otherwise the trial title is shown.
        b.bar.title.text =
            if (productViewModel.currenProduct.owned == true) productViewModel.currenTest.value?.test?.testName.orEmpty()
            else langHelper.getStr(R.string.Trial_Title)
        updateMarkedState(productViewModel.currenTest.value?.markedQuestions)
        b.menuMarked.setOnClickListener(ProdTestToolbarClickListener(this, 4))
        b.menuSettings.setOnClickListener(ProdTestNavigationClickListener(this, 3))
        b.menuExplain.setOnClickListener(ProdTestSheetClickListener(this, 2))
        b.menuFilter.setOnClickListener(ProdTestNavigationClickListener(this, 0))
        b.menuMode.setOnClickListener(ProdTestSheetClickListener(this, 0))
        b.menuSubmit.setOnClickListener(ProdTestClickListener(this, 0))
        b.fontPlus.setOnClickListener(ProdTestToolbarClickListener(this, 1))
        b.fontMinus.setOnClickListener(ProdTestNavigationClickListener(this, 1))
        updateNavigation()
        b.bar.cloud.setOnClickListener(ProdTestSheetClickListener(this, 1))
        // Only on a fresh start (no saved bundle) does an already-submitted test go straight to
        // submitTest and its result dialog; a restored instance skips this.
        if (bundle == null && productViewModel.currenTest.value?.isSubmitted() == true) {
            submitTest()
        }
        b.playPause.setOnClickListener(ProdTestClickListener(this, 1))
        b.restart.setOnClickListener(ProdTestToolbarClickListener(this, 2))
        updateScoreAndTime()
        if (changedAnswers > 0) {
            // The prefix is chosen by count, singular for one and plural otherwise, and the suffix
            // is appended.
            val msg =
                langHelper.getStr(
                    R.string.Test_Refresh_Alert_Message_Prefix_Singular,
                    R.string.Test_Refresh_Alert_Message_Prefix_Plural,
                    changedAnswers) +
                    langHelper.getStr(R.string.Test_Refresh_Alert_Message_Suffix)
            // The holder is handed to the button listeners before the dialog exists; it is filled
            // right after show so that later clicks can reach the dialog.
            val dialog = Ref.ObjectRef<DialogFragment?>()
            val dialogFragment = CustomDialog(requireContext()).apply {
                setTitle(langHelper.getStr(R.string.Test_Refresh_Alert_Title))
                setDescription(msg)
                setButtons(
                    langHelper.getStr(R.string.Test_Refresh_Alert_Ok),
                    DialogClickListener(dialog, this@ProdTest, 0),
                    langHelper.getStr(R.string.Test_Refresh_Alert_Cancel),
                    DialogDismissClickListener(dialog, 1)
                )
            }.createDialogFragment(true)
            dialogFragment.show(childFragmentManager)
            dialog.element = dialogFragment
        }

        b.buttonSwipePrev.setOnClickListener(ProdTestToolbarClickListener(this, 3))
        b.buttonSwipeNext.setOnClickListener(ProdTestNavigationClickListener(this, 2))
        val sp = PreferenceManager.getDefaultSharedPreferences(App.instance)
        // The swipe explanation appears until the preference swipe_learning_start_dialog is true.
        // The same GenericData, with success preset to true, goes to both the checkbox and the
        // continue listener.
        if (!sp.getBoolean("swipe_learning_start_dialog", false)) {
            val data = GenericData()
            data.success = true
            val dialog = Ref.ObjectRef<DialogFragment?>()
            val customDialog = CustomDialog(requireContext())
            customDialog.hideTopIcon()
            // The central image is shown only when the drawable resolves.
            ContextCompat.getDrawable(requireContext(), R.drawable.icon_swipe)?.let { drawable ->
                customDialog.binding.centralImage.setImageDrawable(drawable)
                customDialog.binding.centralImage.visibility = View.VISIBLE
            }
            customDialog.setTitle(langHelper.getStr(R.string.Explanation_AutoSwipeAutoLearning_Title))
            customDialog.setDescription(langHelper.getStr(R.string.Explanation_AutoSwipeAutoLearning_Description))
            customDialog.bindTermsCheckbox(langHelper.getStr(R.string.Explanation_AutoSwipeAutoLearning_NoShowMore_Title), data)
            customDialog.showButtons(
                langHelper.getStr(R.string.Explanation_AutoSwipeAutoLearning_Continue_Title),
                DialogButtonClickListener(dialog, 5, data)
            )
            val dialogFragment = customDialog.createDialogFragment(true)
            dialogFragment.show(childFragmentManager)
            dialog.element = dialogFragment
        }
    }

    /**
     * Builds a dialog with an email input and a close button. The one GenericData starts with the
     * given email in message and is passed to both setInput and the subscribe listener. The same
     * holder pattern as in initData gives the listeners the dialog reference after show.
     */
    fun showSubscriptionDialog(email: String) {
        val data = GenericData()
        data.message = email
        val dialog = Ref.ObjectRef<DialogFragment?>()
        val dialogFragment = CustomDialog(this.requireContext()).apply {
            setTitle(langHelper.getStr(R.string.SecretQuestions_Subscription_View_Title))
            setDescription(
                langHelper.getStr(R.string.SecretQuestions_Subscription_View_Description)
            )
            setTopIcon(ContextCompat.getDrawable(requireContext(), R.drawable.icon_secret_q))
            setCloseVisible(true)
            setInput(langHelper.getStr(R.string.SecretQuestions_Subscription_View_Email), data)
            showButtons(
                langHelper.getStr(R.string.SecretQuestions_Subscription_Subscribe_Title),
                DialogInputClickListener(dialog, data, this@ProdTest, 1),
                DialogDismissListener(dialog, 2)
            )
        }.createDialogFragment(true)
        dialogFragment.show(childFragmentManager)
        dialog.element = dialogFragment
    }

    /**
     * Redraws the menu and swipe buttons from the current test; called after setup, after
     * submission and on each PingQuestionChangedMessage.
     */
    fun updateNavigation() {
        val b = binding ?: return
        // Topics count only in exam or practice mode. Any other mode, or a config with null or
        // empty topics for that mode, makes skipTopics true.
        val skipTopics =
            if (productViewModel.currenMode.value == TestMode.exam) {
                productViewModel.config.value?.result?.exam?.topics.isNullOrEmpty()
            } else if (productViewModel.currenMode.value == TestMode.practice) {
                productViewModel.config.value?.result?.practice?.topics.isNullOrEmpty()
            } else true
        b.menuFilter.apply {
            // The filter needs both the integer resource v above 2 and topics to filter by.
            visibility =
                if (App.instance.resources.getInteger(R.integer.v) > 2 && !skipTopics) View.VISIBLE
                else View.GONE
        }
        b.menuSubmit.text = if (productViewModel.currenTest.value?.isSubmitted() == true
        ) langHelper.getStr(R.string.Test_Navigate_Results_Title)
        else langHelper.getStr(R.string.Test_Navigate_Send_Title)
        // Zero-based position derived the same way as in initData.
        val currentIndex = productViewModel.currenTest.value?.index.intOrOne() - 1
        b.buttonSwipePrev.setImageResource(
            if (currentIndex == 0) R.drawable.ic_prev_off
            else R.drawable.ic_prev_on
        )
        // A free test that is not yet submitted always shows an active next button, even on its
        // last question. Otherwise next is off on the last question: with 10 questions, index 10
        // gives position 9, which equals 10 - 1. With no test the free check fails and the size
        // falls back through intOrZero.
        b.buttonSwipeNext.setImageResource(
            if (
                productViewModel.currenTest.value?.test?.free == true &&
                productViewModel.currenTest.value?.isSubmitted() == false
            ) {
                R.drawable.ic_next_on
            } else if (
                currentIndex == productViewModel.currenTest.value?.questions?.size.intOrZero() - 1
            ) R.drawable.ic_next_off
            else R.drawable.ic_next_on
        )
    }

    /**
     * A null or empty list disables the marked-questions menu. The same colour list, white when
     * enabled and sea when disabled, tints both its text and its icon.
     */
    fun updateMarkedState(markedQuestions: List<Int>?) {
        val b = binding ?: return
        val hasMarked = !markedQuestions.isNullOrEmpty()
        b.menuMarked.isEnabled = hasMarked

        ContextCompat.getColorStateList(
            requireContext(),
            if (hasMarked) R.color.white
            else R.color.sea
        ).apply {
            b.textViewMarkedList.setTextColor(this)
            ImageViewCompat.setImageTintList(b.imageViewMarkedList, this)
        }
    }

    /**
     * Returns early when there is no binding, when the fragment is not added, or when textTime is
     * null.
     */
    fun updateScoreAndTime() {
        val b = binding ?: return
        if (!isAdded) return
        if (b.textTime == null) return
        val timeToFinish = productViewModel.currenTest.value?.timeToFinish
        val timeLeft = timeToFinish ?: 0L
        val test = productViewModel.currenTest.value
        // A submitted test must have userSolutionAll, which is dereferenced with !! to get the
        // total.
        if (test != null && test.isSubmitted() == true) {
            b.playPause.visibility = View.GONE
            val sizeTotal = test.userSolutionAll!!.size
            val correct = test.correctCount()
            b.textTime.text = formatDuration(timeLeft)
            // Passes when the score from calculateScore reaches nQuestionsToPass. For example, a
            // score of 18 with 15 required turns both time and score green.
            val passed = test.calculateScore().intOrZero() >= test.test?.nQuestionsToPass.intOrZero()
            b.textTime.setTextColor(
                ContextCompat.getColorStateList(
                    requireContext(),
                    if (passed) R.color.green
                    else R.color.red
                )
            )
            b.textScore.setTextColor(
                ContextCompat.getColorStateList(
                    requireContext(),
                    if (passed) R.color.green
                    else R.color.red
                )
            )
            // Point-scored tests show earned/max points; others show correct answers over the
            // total, such as " 18/20".
            b.textScore.text = if (test.wasScored()) {
                langHelper.getStr(
                    R.string.Test_Section_Points_Title,
                    " " + test.earnedPoints().formatted + "/" + test.maxPoints().formatted,
                )
            } else {
                langHelper.getStr(R.string.Test_Section_Score_Title, " $correct/$sizeTotal")
            }
            b.textScore.visibility = View.VISIBLE
        } else {
            b.textTime.text = formatDuration(timeLeft)
            b.playPause.visibility = View.VISIBLE
            // A paused test offers play; a running or absent one offers pause.
            b.playPause.setImageResource(
                if (test?.isPaused() == true) R.drawable.icon_play
                else R.drawable.icon_pausa
            )
            b.textScore.visibility = View.GONE
            b.textTime.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.dark))
        }
    }


    /**
     * Sticky, so the most recent NetStatusMessage is delivered as soon as this subscriber is
     * registered and the cloud icon starts correct.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNetStatusMessage(event: NetStatusMessage) {
        binding?.bar?.cloud?.setImageResource(
            if (event.online) R.drawable.icon_cloud
            else R.drawable.icon_cloud_offline
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPingEvent(event: PingQuestionChangedMessage) {
        updateNavigation()
    }

    /**
     * Scoring runs only when the test is not yet submitted. A submitted test skips straight to
     * refreshing navigation, re-emitting currenTest, pinging the question fragments and showing
     * ResultFragment.
     */
    fun submitTest() {
        val currentTest = productViewModel.currenTest.value
        var index = 0
        if (currentTest?.isSubmitted() != true) {
            // Resets goTo to 0, pauses the test, computes the score and marks the test submitted
            // with solutions visible.
            productViewModel.goTo.value = 0
            currentTest?.pause = true
            val allQuestions = currentTest?.questionsAll
            if (currentTest != null) {
                val questions = allQuestions ?: emptyList()
                currentTest.calculateScore()
                currentTest.apply {
                    this.submittedResult = true
                    this.hideSolution = false
                    // Questions are paired with user solutions by position. An exception for one
                    // question is logged and the loop goes on with the next; the status is saved
                    // afterwards.
                    for (clientQuestion in questions) {
                        try {
                            clientQuestion.submittedResult(currentTest.userSolutionAll!![index++])
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                }
            }
            productViewModel.saveSatus()
        }
        updateNavigation()
        // Re-emits the same test so its observers, such as MarkedQuestionsUpdater, redraw with the
        // submitted state.
        productViewModel.currenTest.refreshLiveData()
        EventBus.getDefault()
            .post(PingQuestionFragmentsMessage())
        val resultFragment: DialogFragment = ResultFragment()
        resultFragment.isCancelable = true
        resultFragment.show(childFragmentManager, "dialog")
    }

    override fun onPause() {
        super.onPause()
        // Cleared before cancelling, so a tick already in progress can see the fragment is no
        // longer active.
        timerActive = false
        timer?.cancel()
        timer = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that timer ticks, EventBus events or dialog callbacks arriving after the view
        // is gone find null and skip their view work.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // A new Timer is needed on each resume because a cancelled java.util.Timer cannot schedule
        // again. It runs on a non-daemon thread, ticks immediately and then every 1000 ms.
        val newTimer = Timer(false)
        timerActive = true
        newTimer.scheduleAtFixedRate(ProdTestTimerTask(this), 0L, 1000L)
        timer = newTimer
    }
}
