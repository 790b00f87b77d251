/*
 * Shows the home list of product groups and filters it by the text in the search box. onCreateView
 * checks the layout's required children and builds a HomeBinding. initData then uses that binding
 * to set up the Flexbox grid, the adapter and a debounced search stream, and asks MainViewModel to
 * load the catalog. Typing pushes trimmed text into searchSubject only while the fragment is
 * resumed. After 400 ms of quiet the stream calls applySearchFilter on the main thread, which
 * filters productGroups into a new list for the adapter. onDestroyView disposes the stream and
 * drops the binding, so binding is usable only between those two calls.
 */
package com.sellador.mobile.app.ui.fragment

import app.ui.listeners.ClickDispatcher
import app.ui.listeners.ResultObserver
import app.adapters.ProductGroupAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.callbacks.CallbackDispatcher
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.MainViewModel
import com.sellador.mobile.app.data.ProductGroup
import com.sellador.mobile.app.ui.activity.CategoriesActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.view.QInputEditText
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import databinding.HomeBinding
import app.ui.listeners2.BaseProductFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.ui.listeners.ResultCallback
import app.subject.PublishSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit

class FragmentHome : BaseProductFragment() {

    /**
     * Non-null only from a successful onCreateView until onDestroyView; every binding!! in this
     * class relies on being called inside that span.
     */
    var binding: HomeBinding? = null
    var adapter : ProductGroupAdapter? = null
    val mainViewModel : MainViewModel by activityViewModels()
    /**
     * The unfiltered source for applySearchFilter; each search reads from this list without
     * changing it, so clearing the query brings every group back.
     */
    var productGroups = ArrayList<ProductGroup>()
    val searchSubject = PublishSubject<String>()
    // The view's subscription to searchSubject, disposed with the view
    var searchDisposable: Disposable? = null
    /**
     * Registered in onResume and removed in onPause, so text edits feed searchSubject only while
     * the fragment is resumed and the listener is never attached twice across resume cycles.
     */
    val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(editable: Editable) {
            // Trims every character at or below a space, so "  shoe\t" is sent as "shoe";
            // whitespace-only input becomes empty and later shows the full list.
            searchSubject.accept(editable.toString().trim { it <= ' ' })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // Each required child is checked in turn; the last id tried names the missing view
        var missingId = R.id.app_name
        // app_name is only checked for presence; it is not kept in HomeBinding.
        if (ViewBindings.findChildViewById<QTextView>(view, R.id.app_name) != null) {
            missingId = R.id.counterCircle
            val counterCircle = ViewBindings.findChildViewById<View>(view, R.id.counterCircle)
            if (counterCircle != null) {
                missingId = R.id.counterLabel
                val counterLabel = ViewBindings.findChildViewById<QTextView>(view, R.id.counterLabel)
                if (counterLabel != null) {
                    missingId = R.id.list
                    val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.list)
                    if (list != null) {
                        missingId = R.id.profile
                        val profile = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.profile)
                        if (profile != null) {
                            missingId = R.id.search_input
                            val searchInput = ViewBindings.findChildViewById<QInputEditText>(view, R.id.search_input)
                            if (searchInput != null) {
                                // The cast throws ClassCastException if the layout root is not a
                                // LinearLayout.
                                val root = view as LinearLayout
                                binding = HomeBinding(root, counterCircle, counterLabel, list, profile, searchInput)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initData(savedInstanceState: Bundle?) {

        val layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.SPACE_AROUND
            flexWrap = FlexWrap.WRAP
        }
        // Requires onCreateView to have set the binding; the click lambda below captures this
        // local rather than reading the field.
        val binding = this.binding!!
        binding.profile.setOnClickListener(ClickDispatcher(2, this))
        binding.list.layoutManager = layoutManager
        // On tap, the current search text travels with the intent as the "search" extra; the
        // integer resource v decides whether ProductsActivity or CategoriesActivity opens and
        // which App field receives the tapped group.
        adapter = ProductGroupAdapter { item: ProductGroup, _: Int ->
            if (getResources().getInteger(R.integer.v) < 3) {
                App.getInstance().selectedProductGroup = item
                startActivity(
                    Intent(requireActivity(), ProductsActivity::class.java)
                        .putExtra("search", binding.searchInput.text.toString())
                )
            } else {
                App.getInstance().selectedCategoryGroup = item
                startActivity(
                    Intent(requireActivity(), CategoriesActivity::class.java)
                        .putExtra("search", binding.searchInput.text.toString())
                )
            }
        }
        binding.list.adapter = adapter
        // Filters once right away so text already in the box is applied before the debounced
        // stream emits anything.
        applySearchFilter(binding.searchInput.text.toString())
        // Re-filter the list once the search text settles; errors are ignored
        searchDisposable = searchSubject.debounce(400, TimeUnit.MILLISECONDS).distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: String -> applySearchFilter(result) }, ErrorIgnoringHandler
            )
        val cache = mainViewModel.productCatalog.value
        // The progress dialog shows only when the catalog has no value or its result is null or
        // empty; loading starts in both cases.
        if (cache != null && !cache.result.isNullOrEmpty()) {
            // served from cache — no spinner
        } else {
            baseActivity?.progressDialog?.show()
        }
        mainViewModel.loadProductCatalog()
        // getVersion runs only on a fresh start, not when the fragment is recreated with saved
        // state.
        if (savedInstanceState == null) {
            mainViewModel.getVersion()
        }

    }

    /**
     * Builds a new list on each call. A blank q copies all groups. Otherwise a group stays if its
     * vendorCode, or any product's description, productCode or name, contains q ignoring case.
     * With q "ab", a group with vendorCode "XAB1" matches, and null fields never match.
     */
    fun applySearchFilter(q: String) {
        val filtered: MutableList<ProductGroup> = mutableListOf()
        if (q.isBlank()) {
            filtered.addAll(productGroups)
        } else {
            filtered.addAll(productGroups.filter { pg ->
                pg.vendorCode?.contains(q, true) == true ||
                pg.products.orEmpty().any {
                    it.description?.contains(q, true) == true ||
                    it.productCode?.contains(q, true) == true ||
                    it.name?.contains(q, true) == true
                }
            })
        }
        // If the adapter is still null, nothing is submitted or refreshed.
        adapter?.submitList(filtered)
        adapter?.notifyDataSetChanged()
    }

    override fun initView() {
        mainViewModel.versionData.observe(this, CallbackDispatcher(1, this))
        mainViewModel.productCatalog.observe(this, ResultObserver(1, this))
    }

    override fun onResume() {
        super.onResume()

        val now = Date()
        // Counts end dates that are unset or still in the future: with one null, one tomorrow and
        // one yesterday, waiting has size 2. Missing user info or endDates gives an empty list and
        // hides the badge.
        val waiting = App.getInstance().userInfo.value?.endDates?.filter { it.date == null || it.date?.after(now) == true } ?: listOf()
        this.binding!!.run {
            counterCircle.visibility = if (waiting.size > 0) View.VISIBLE else View.GONE
            counterLabel.visibility = if (waiting.size > 0) View.VISIBLE else View.GONE
            counterLabel.text = waiting.size.toString()
        }
        this.binding!!.searchInput.addTextChangedListener(searchWatcher)
    }

    override fun onPause() {
        super.onPause()
        // Mirrors the add in onResume; binding is still set here because onDestroyView runs later.
        this.binding!!.searchInput.removeTextChangedListener(searchWatcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing before the binding is dropped stops debounced results from reaching a
        // discarded view.
        searchDisposable?.dispose()
        binding = null
    }

}
