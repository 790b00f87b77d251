/*
 * Shows a product's tests as a searchable list and can start a requested test straight away.
 * onCreateView builds the view binding by hand, initView attaches observers to the activity-scoped
 * view models, and initData copies the tests into allTests and sets up the list, dialog and click
 * handlers. Search text goes from a TextWatcher, attached only between onResume and onPause, into
 * a PublishSubject that debounces it and passes it to filterTests. filterTests rebuilds
 * filteredTests, which is the list the adapter shows. Network status events switch the toolbar's
 * cloud icon.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.StateLoadingBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.FragmentClickListener
import app.ui.listeners2.TestsObserver
import app.ui.listeners.CallbackAdapter
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.DialogButtonClickListener
import app.ui.listeners.ProductsDialogClickListener
import app.ui.listeners.ResponseObserver
import app.ui.listeners.ResultObserver
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.NetStatusMessage
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.UploadViewModel
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.adapter.RvTests
import com.sellador.mobile.app.ui.view.QInputEditText
import app.subject.PublishSubject
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref
import databinding.ProdTestsListBinding
import app.ui.binding.ToolbarBinding
import app.dialog.CustomDialog
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import app.ui.callbacks.CallbackDispatcher
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.listeners.ClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProdTestsList : BaseProductFragment() {

    /**
     * Scoped to the host activity, so these view models outlive this fragment's view and are
     * shared with other fragments of the same activity.
     */
    val productViewModel: ProductViewModel by activityViewModels<ProductViewModel>()
    private val uploadViewModel: UploadViewModel by activityViewModels<UploadViewModel>()

    private var _binding: ProdTestsListBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so views may only be reached between
     * onCreateView and onDestroyView.
     */
    val binding: ProdTestsListBinding get() = _binding!!

    /**
     * Full copy of the tests from productViewModel.tests, refilled in initData; filtering reads
     * from it and never changes it.
     */
    @JvmField var allTests = ArrayList<RunningTestClientView>()
    /**
     * The adapter holds this exact list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    var filteredTests = ArrayList<RunningTestClientView>()

    /**
     * Takes the trimmed search text from searchWatcher; the chain built in initData turns it into
     * filterTests calls.
     */
    private val searchSubject = PublishSubject<String>()
    private var searchQuery: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // itself.
        val view = inflater.inflate(R.layout.fragment_prod_tests_list, container, false)
        // Id of the view being looked up, reported when it is missing
        var missingId = R.id.bar
        // Each nested lookup sets missingId before it runs, so the exception names the first view
        // not found; for example, a layout without R.id.list fails with that id's resource name.
        val bar = view.findViewById<View>(R.id.bar)
        if (bar != null) {
            val toolbarBinding = ToolbarBinding.bind(bar)
            missingId = R.id.list
            val list = view.findViewById<RecyclerView>(R.id.list)
            if (list != null) {
                missingId = R.id.search_input
                val searchInput = view.findViewById<QInputEditText>(R.id.search_input)
                if (searchInput != null) {
                    missingId = R.id.stateData
                    val stateData = view.findViewById<LinearLayout>(R.id.stateData)
                    if (stateData != null) {
                        missingId = R.id.stateLoading
                        val stateLoadingView = view.findViewById<View>(R.id.stateLoading)
                        if (stateLoadingView != null) {
                            val stateLoading = StateLoadingBinding.bind(stateLoadingView)

                            // The root view is cast to ConstraintLayout, so a layout with another
                            // root type throws ClassCastException here.
                            _binding = ProdTestsListBinding(
                                view as ConstraintLayout,
                                toolbarBinding,
                                list,
                                searchInput,
                                stateData,
                                stateLoading
                            )
                            return binding.root
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Stops search updates while the fragment is paused, so no queries are emitted while it is
        // in the background.
        binding.searchInput.removeTextChangedListener(searchWatcher)
    }

    override fun onResume() {
        super.onResume()
        // onResume adds the watcher and onPause removes the same instance, so each pair leaves at
        // most one watcher attached.
        binding.searchInput.addTextChangedListener(searchWatcher)
    }

    override fun initView() {
        // Observers use the fragment as lifecycle owner, so they stay attached across view
        // recreation until the fragment itself is destroyed.
        productViewModel.tests.observe(this, TestsObserver(this, 0))
        productViewModel.initTest.observe(this, ResponseObserver(ResponseObserver.PRODUCT_TEST_LIST_RESPONSE, this))
        uploadViewModel.uploadNeeded.observe(this, CallbackDispatcher(8, this))
        productViewModel.configDelete.observe(this, ResultObserver(6, this))
        productViewModel.navToConfig.observe(this, TestsObserver(this, 1))
    }

    override fun initData(savedInstanceState: Bundle?) {
        allTests.clear()
        // A missing tests value, result or test list leaves allTests empty instead of failing.
        allTests.addAll(productViewModel.tests.value?.result?.tests ?: ArrayList())
       binding.apply {
            // The first and last branches set the same visibility, so emptyView is shown only
            // when autoStartTestId is set and there is not both more than one test and a last
            // active test ID.
            if (allTests.size > 1 && productViewModel.config.value?.result?.lastActiveTestId != null) {
                emptyView.root.visibility = View.GONE
                emptyContainer.visibility = View.VISIBLE
            } else if (productViewModel.autoStartTestId != null) {
                emptyView.root.visibility = View.VISIBLE
                emptyContainer.visibility = View.GONE
            } else {
                emptyView.root.visibility = View.GONE
                emptyContainer.visibility = View.VISIBLE
            }
            // The loading message is hidden in every branch above.
            emptyView.loadingMessage.visibility = View.GONE
        }

        // Start the requested test, asking first whether to continue when a last active test exists
        if (productViewModel.autoStartTestId != null) {
            // The continue dialog appears only with more than one test and a non-null
            // lastActiveTestId; with one test, or no last active ID, the requested test starts at
            // once.
            if (allTests.size > 1) {
                productViewModel.config.value?.result?.lastActiveTestId?.let {
                    // The holder is given to the button listeners before the dialog fragment
                    // exists and is filled after show, so the listeners can reach the shown
                    // fragment when clicked.
                    val dialogHolder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
                    var dialog = CustomDialog(
                        requireContext()
                    )
                    dialog.apply {
                        setTitle(langHelper.getStr(R.string.Product_Last_Active_Test_Continue_Message))
                        setButtons(
                            langHelper.getStr(R.string.Product_Last_Active_Test_Continue_Ok),
                            DialogButtonClickListener(dialogHolder, 7, this@ProdTestsList),
                            langHelper.getStr(R.string.Product_Last_Active_Test_Continue_Ko),
                            ProductsDialogClickListener(dialogHolder, 1))
                        binding.dialogTitle.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.red))
                    }.createDialogFragment(cancelable = true)
                        .apply {
                            show(this@ProdTestsList.childFragmentManager)
                            dialogHolder.element = this
                        }
                }
                    ?: productViewModel.initTest(productViewModel.autoStartTestId ?: "")
            } else
                productViewModel.initTest(productViewModel.autoStartTestId ?: "")
        }

       binding.apply {
            // A query is passed on only after 400 ms without new text and only if it differs from
            // the last one passed on; typing "m", "ma", "mat" quickly yields one call with "mat".
            // observeOn keeps filterTests on the main thread, where it touches views.
            searchSubject.debounce(400, TimeUnit.MILLISECONDS).distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ClickListener(7, { s: Any? -> filterTests(s as String?) }),
                        CallbackAdapter(2) { })
        }

        val adapter: BaseQuickAdapter<RunningTestClientView, BaseViewHolder>
       binding.apply {
            toolbarBinding.textTitle.text =
                if (productViewModel.currenProduct.owned != null && productViewModel.currenProduct.owned!!)
                    langHelper.getStr(
                        R.string.Full_Title
                    )
                else langHelper.getStr(
                    R.string.Trial_Title
                )

         val layoutmanager = LinearLayoutManager(requireContext())
         layoutmanager.orientation = RecyclerView.VERTICAL
         binding.recyclerView.setHasFixedSize(true)
         binding.recyclerView.setNestedScrollingEnabled(false)
         binding.recyclerView.setLayoutManager(layoutmanager)
         // RvTests wraps filteredTests, so later filterTests calls change what this adapter shows.
         adapter = RvTests(filteredTests)
         binding.recyclerView.setAdapter(adapter)
         // Filters once with whatever text the field already holds, so a recreated view keeps its
         // current query applied.
         filterTests(searchInput.text.toString())
        }

        binding.apply {
            toolbarBinding.back.setOnClickListener(FragmentClickListener(7, this@ProdTestsList))

            adapter.setOnItemClickListener(CallbackDispatcher(3, this@ProdTestsList))
        }

        productViewModel.getTestsListFromLocal()

        binding.apply {
            toolbarBinding.settings.setOnClickListener(DispatchClickListener(14, this@ProdTestsList))
            toolbarBinding.offlineStatus.setOnClickListener(ClickDispatcher(12, this@ProdTestsList))
        }
    }

    /**
     * Null or empty query copies every test; otherwise the match is a case-insensitive substring
     * of testName, so "math" matches "Basic Maths". A test with a null test or testName never
     * matches a non-empty query. notifyDataSetChanged is needed because the list changed in place.
     */
    fun filterTests(query: String?) {
        filteredTests.clear()
        if (query.isNullOrEmpty())
            filteredTests.addAll(allTests)
        else
            filteredTests.addAll(allTests.filter {
                it.test?.testName?.contains(query, true) == true
            })
        binding.apply {
            recyclerView.getAdapter()?.notifyDataSetChanged()
        }
    }

    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // The trim drops leading and trailing characters up to and including space, so "  quiz
            // " is emitted as "quiz".
            searchSubject.accept(editable.toString().trim { it <= ' ' })
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Being sticky, the last posted NetStatusMessage is delivered as soon as this subscriber
     * registers. It runs on the main thread and reads binding, so it may only arrive while the
     * view exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNetStatusMessage(event: NetStatusMessage) {
       binding.apply {
            toolbarBinding.offlineStatus.setImageResource(if (event.online) R.drawable.icon_cloud else R.drawable.icon_cloud_offline)
        }
    }

}
