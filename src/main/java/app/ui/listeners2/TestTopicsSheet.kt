/*
 * A bottom sheet that lists the topics of the current test with how many questions each has.
 * onCreateView inflates the layout and builds the binding by hand. onViewCreated counts questions
 * per topic from the activity-scoped view model and fills a selectable list. onDestroyView drops
 * the binding, so it is valid only between those callbacks, which the fragment lifecycle calls in
 * that order.
 */
package app.ui.listeners2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.sellador.mobile.app.App
import app.adapters.TopicAdapter
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.models.Topic
import app.ui.binding.ListLayoutBinding
import app.ui.listeners.ClickDispatcher
import com.sellador.mobile.app.ui.view.QButton
import app.util.intOrZero
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TestTopicsSheet : BottomSheetDialogFragment() {

    /**
     * Set only when onCreateView finds every required view, and cleared in onDestroyView.
     */
    var binding: ListLayoutBinding? = null

    init {
        // Obtains the application instance; the result is not used
        App.getInstance()
    }

    val viewModel: ProductViewModel by activityViewModels()

    var topicsAdapter: TopicAdapter? = null

    /**
     * Cleared and refilled with all topics on each onViewCreated, then handed to the adapter as
     * its list.
     */
    val selectedTopics: ArrayList<Topic> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.viewTreeObserver.addOnGlobalLayoutListener(DialogSheetLayoutListener(this, view))
        val allTopics = arrayListOf<Topic>()
        // Groups questions by their argument text in first-seen order, so arguments A, B, A give A
        // with 2 and B with 1. Questions with a null argument are skipped. A new topic is marked
        // by whether the test's topic filter holds its name, a value that is null when there is no
        // filter. Each lookup scans the list built so far.
        viewModel.currenTest.value?.questionsAll?.forEach { question ->
            question.argument?.let { topicName ->
                allTopics.find { topic ->
                    topic.topicName == topicName
                }?.let {
                    // The count may be null, so it is read through intOrZero before one is added.
                    it.numberOfQuestions = intOrZero(it.numberOfQuestions) + 1
                } ?: Topic(
                    topicName,
                    1,
                    viewModel.currenTest.value?.topicsFilter?.contains(
                        topicName
                    )
                ).apply {
                    allTopics.add(this)
                }
            }
        }
        selectedTopics.clear()
        selectedTopics.addAll(allTopics)
        // Non-null here because onCreateView has already returned successfully.
        val binding = binding!!
        binding.icon.setOnClickListener(DispatchClickListener(13, this))
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.apply {
            list.addItemDecoration(
                DividerItemDecoration(list.context, layoutManager.orientation)
            )
            list.layoutManager = layoutManager
            topicsAdapter = TopicAdapter(
                selectable = true,
                hidePercentage = false,
                itemClickListener = null,
                selectionListener = null
            ).also { it.submitList(selectedTopics) }
            list.adapter = topicsAdapter
            button.setOnClickListener(ClickDispatcher(11, this@TestTopicsSheet))
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_test_topics, container, false)
        // id always holds the view being looked up, so when a lookup fails the error below names
        // that view. The scroll view and its container are required but not kept in the binding.
        var id = R.id.close
        ViewBindings.findChildViewById<ImageView>(view, id)?.let { close ->
            id = R.id.list
            ViewBindings.findChildViewById<RecyclerView>(view, id)?.let { list ->
                id = R.id.myScroll
                ViewBindings.findChildViewById<NestedScrollView>(view, id)?.let { myScroll ->
                    id = R.id.myScrollContainer
                    ViewBindings.findChildViewById<LinearLayout>(view, id)?.let { myScrollContainer ->

                        id = R.id.saveTopics
                        // The root is cast to LinearLayoutCompat, so a layout with another root
                        // type throws ClassCastException.
                        ViewBindings.findChildViewById<QButton>(view, id)?.let { button ->
                            this.binding = ListLayoutBinding(
                                view as LinearLayoutCompat,
                                close,
                                list,
                                button
                            )
                            return view
                        }
                    }
                }
            }
        }
        val name = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(name))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

}
