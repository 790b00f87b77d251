/*
 * Shows the topics of the current product's exam or practice configuration as a selectable list,
 * headed by one summary row that stands for all topics. onCreateView binds the layout, and
 * initData fills the shared topics list from the view model's config for the current mode. It then
 * joins two TopicAdapters in a ConcatAdapter, with the summary first and the topics after. A
 * change reported by a topic row rebuilds the summary from topics. A change on the summary row
 * sets every topic's selected flag to match, then redraws both adapters.
 */
package com.sellador.mobile.app.ui.fragment

import app.adapters.TopicAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.FragmentClickListener
import app.ui.listeners.ResultCallback
import app.ui.listeners.ResultObserver
import app.adapters.MultiActionClickListener
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.models.Topic
import com.sellador.mobile.app.ui.view.QButton
import com.easyquizzz.mobile.app.R
import app.ui.binding.QuizLayoutBinding
import app.ui.binding.ToolbarBinding
import app.util.intOrZero

/**
 * A simple [Fragment] subclass.
 */
class ProdConfigurationTopics : BaseProductFragment() {
    /**
     * Scoped to the host activity, so this fragment reads the same config, mode and product as the
     * other configuration fragments.
     */
    val productViewModel: ProductViewModel by activityViewModels()

    /**
     * The list submitted to topicAdapter is a shallow copy, so it holds these same Topic objects;
     * setting selected on an item here changes that row's data too.
     */
    @JvmField var topics: ArrayList<Topic> = ArrayList<Topic>()
    var topicAdapter: TopicAdapter? = null
    var allTopicAdapter: TopicAdapter? = null

    /**
     * Throws a NullPointerException if read before onCreateView has set _binding.
     */
    private val binding: QuizLayoutBinding get() = _binding!!
    private var _binding: QuizLayoutBinding? = null

    /**
     * Each lookup is nested in the one before it, and missingId is reassigned just before each
     * lookup, so if any lookup returns null, missingId names the view that was not found.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_prod_config_topics, container, false)
        // Binds the layout's views; the first one that is missing is reported
        var missingId = R.id.bar
        val bar = ViewBindings.findChildViewById<View>(view, R.id.bar)
        if (bar != null) {
            val toolbar = ToolbarBinding.bind(bar)
            missingId = R.id.list
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.list)
            if (recyclerView != null) {
                missingId = R.id.myScroll
                val myScroll = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.myScroll)
                if (myScroll != null) {
                    missingId = R.id.saveTopics
                    val submitButton = ViewBindings.findChildViewById<QButton>(view, R.id.saveTopics)
                    if (submitButton != null) {
                        missingId = R.id.voteFragment
                        val voteFragment = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.voteFragment)
                        if (voteFragment != null) {
                            // Assumes the layout's root is a LinearLayoutCompat; any other root
                            // type throws a ClassCastException here.
                            val root = view as LinearLayoutCompat
                            _binding = QuizLayoutBinding(root, toolbar, recyclerView, myScroll, submitButton, voteFragment)
                            return root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; the full resource name goes into the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // Refills the same topics instance in place and pushes a copy of it and the summary to the
        // adapters, so the rows and the summary row follow each new config.
        productViewModel.config.observe(this, ResultObserver(4, this))
        // A saved selection leads on to the exam or practice settings.
        productViewModel.topicsSave.observe(this, ResultCallback(4, this))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Clearing first keeps a repeated initData from duplicating the topics.
        topics.clear()
        topics.addAll(this.loadTopicsFromConfig())

        binding.toolbar.backIcon.setOnClickListener(FragmentClickListener(6, this))
        // The title stays empty while no mode is set.
        binding.toolbar.titleText.text = productViewModel.currenMode.value?.title() ?: ""

        // A null owned flag counts as not owned.
        val useActionClick = productViewModel.currenProduct.owned != true
        // A tap on a topic of a product that is not owned shows the trial dialog; an owned
        // product's topics have no listener, so a tap toggles the topic.
        val multiActionListener = if (useActionClick) MultiActionClickListener(this, 5, binding) else null

        val manager = LinearLayoutManager(requireContext())
        manager.setOrientation(RecyclerView.VERTICAL)
        binding.recyclerView.setLayoutManager(manager)
        binding.recyclerView.setNestedScrollingEnabled(false)
        binding.recyclerView.setHasFixedSize(false)

        // The two adapters differ only in their second argument and their callback; this callback
        // only rebuilds the summary row, so a single topic toggle keeps the "all" row in step.
        topicAdapter = TopicAdapter(!useActionClick, false, multiActionListener) { header ->
            allTopicAdapter?.submitList(buildTopicSummaryList())
        }
        // The summary row's new value is copied onto every topic. The rows are then redrawn with
        // notifyDataSetChanged, because their data changed in place and no new list was submitted.
        allTopicAdapter = TopicAdapter(!useActionClick, true, multiActionListener) { selected ->
            topics.forEach {
                it.selected = selected
            }
            allTopicAdapter?.submitList(buildTopicSummaryList())
            topicAdapter?.notifyDataSetChanged()
        }
        topicAdapter?.submitList(ArrayList(topics))
        allTopicAdapter?.submitList(buildTopicSummaryList())
        // The summary adapter comes first, so its single row sits above the topic rows.
        binding.recyclerView.setAdapter(ConcatAdapter(allTopicAdapter!!, topicAdapter!!))
        binding.recyclerView.itemAnimator = null

        binding.submitButton.setOnClickListener(DispatchClickListener(10, this))

    }

    /**
     * Builds the one-row summary. For topics with 10, 5 and 0 questions, the count is 15. It is
     * selected only when no topic has a selected value other than true. An empty topics list gives
     * a count of 0 and a selected summary.
     */
    fun buildTopicSummaryList(): ArrayList<Topic> {
        val name: String = langHelper.getStr(R.string.Product_Test_Configuration_Topics_All_Title)
        val number: Int = topics.sumBy { intOrZero(it.numberOfQuestions) }
        // A topic whose selected is null counts as unselected, so it clears the summary's
        // selection.
        val selected: Boolean = topics.filter { it.selected != true }.isEmpty()
        return arrayListOf(Topic(name, number, selected))
    }


    /**
     * Exam mode, compared by identity, reads the exam topics; any other mode, including none,
     * reads the practice topics. A missing config, result, section or topics list gives an empty
     * list.
     */
    fun loadTopicsFromConfig(): List<Topic> {
        val configuration = productViewModel.config.value
        if (productViewModel.currenMode.value === TestMode.exam) {
            if (configuration?.result?.exam?.topics != null) {
                return configuration.result!!.exam!!.topics!!
            }
        } else {
            if (configuration?.result?.practice?.topics != null) {
                return configuration.result!!.practice!!.topics!!
            }
        }

        return emptyList()
    }
}
