/*
 * Shows the current super category's products grouped by category in a wrapping grid, and narrows
 * the groups by a search text. onCreate builds the binding by hand, loads productGroups once and
 * applies the first filter. Later typing goes through textWatcher into searchSubject, which is
 * debounced before applyFilter replaces the adapter's list. The watcher is attached only between
 * onResume and onPause, and onResume reapplies the filter directly. Tapping a group or the toolbar
 * icon opens another activity and passes along the current search text.
 */
package com.sellador.mobile.app.ui.activity

import app.adapters.ProductGroupAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.listeners.BaseIapActivity
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductGroup
import com.sellador.mobile.app.ui.view.QInputEditText
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import app.subject.PublishSubject
import app.ui.binding.CategoriesBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import app.ui.binding.ToolbarBinding as BarBinding

class CategoriesActivity : BaseIapActivity() {

    lateinit var binding: CategoriesBinding

    private var adapter: ProductGroupAdapter? = null
    private var productGroups : ArrayList<ProductGroup> = ArrayList()
    private val searchSubject: PublishSubject<String> = PublishSubject()
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // The trim drops spaces and control characters at both ends, so "  tv " searches for
            // "tv".
            searchSubject.accept(editable.toString().trim { it <= ' ' })
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Each call rebuilds the shown list from the full productGroups rather than from the previous
     * result, so widening the query brings groups back.
     */
    private fun applyFilter(q: String) {
        val results: ArrayList<ProductGroup> = ArrayList<ProductGroup>()
        if (q.isBlank())
            results.addAll(productGroups)
        else {
            // Matching ignores case. A group stays if its vendorCode contains q, or if any of its
            // products has q in its description, productCode or name, and null fields never match.
            // Example: q "x1" keeps a group whose product has productCode "PX12".
            val matching = ArrayList(productGroups.filter {
                if (it.vendorCode?.contains(q, true) ?: false)
                    return@filter true

                (it.products ?: listOf()).any { (
                        it.description?.contains(q, true) ?: false)
                        || (it.productCode?.contains(q, true) ?: false)
                        || (it.name?.contains(q, true) ?: false) }
            })

            results.addAll(matching)
        }

        adapter?.submitList(results)
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // currentSuperCategory must be set before this activity starts, or the !! throws. The
        // country comes from the first product, or from settings when there are no products or
        // that product's country is null.
        val superCategory = App.AppContextHolder.instance().currentSuperCategory!!
        App.AppContextHolder.instance().applyCountry((superCategory.products?.firstOrNull()?.country
                ?: App.AppContextHolder.instance().settings.getCountry()))

        // Inflate the layout and fail on any missing child view
        val view = layoutInflater.inflate(R.layout.activity_categories, null, false)
        val barView = ViewBindings.findChildViewById<View>(view, R.id.bar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bar))
        val bar = BarBinding.bind(barView)
        val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.list)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.list))
        val searchInput = ViewBindings.findChildViewById<QInputEditText>(view, R.id.search_input)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.search_input))
        val superCategoryView = ViewBindings.findChildViewById<QTextView>(view, R.id.superCategory)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.superCategory))
        // The layout root must be a LinearLayout, or this cast throws.
        val layout = view as LinearLayout
        binding = CategoriesBinding(
            layout,
            bar,
            list,
            searchInput,
            superCategoryView
        )
        setContentView(layout)

        // The field is prefilled only on a fresh start, because after recreation the EditText
        // restores its own text. The watcher is not attached yet, so this setText does not reach
        // searchSubject, and the applyFilter call later in onCreate picks the text up.
        if (savedInstanceState == null && intent?.hasExtra("search") == true) {
            binding.searchInput.setText(
                intent?.getStringExtra("search") ?: ""
            )
        }


        // When "a", "ab" and "abc" are typed within 400 ms, only "abc" is filtered, and
        // distinctUntilChanged skips a repeat of the last query. Results arrive on the main thread
        // because applyFilter updates the adapter.
        searchSubject.debounce(400, TimeUnit.MILLISECONDS).distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ result -> applyFilter(result) }, {})

        binding.superCategory.text = superCategory.vendorCode ?: ""
        productGroups.clear()
        val vendorCode = superCategory.vendorCode ?: ""
        // Only enabled products of this super category with dumps are kept (a null flag counts as
        // false). Grouping throws if any kept product lacks categoryName. Example: A(X), B(X),
        // C(Y) give groups X[A, B] and Y[C], ordered by name.
        productGroups.addAll((superCategory.products ?: listOf())
            .filter { it.superCategory == vendorCode && it.disabled != true && it.dumpsNotPresent != true }
            .groupBy { it.categoryName!! }
            .map { (category, products) -> ProductGroup(category, ArrayList(products)) }
            .sortedWith(compareBy { it.vendorCode }))

        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.SPACE_AROUND

        val recyclerView: RecyclerView = binding.list
        recyclerView.layoutManager = layoutManager
        // The tapped group becomes App's currentCategory, and ProductsActivity receives the super
        // category code and the current search.
        adapter = ProductGroupAdapter { item, _ ->
            App.AppContextHolder.instance().currentCategory = item
            startActivity((Intent(this@CategoriesActivity, ProductsActivity::class.java).putExtra("super_cat", (superCategory.vendorCode ?: "")).putExtra( "search", binding.searchInput.text.toString())))
        }
        recyclerView.adapter = adapter

        applyFilter(binding.searchInput.text.toString())

        binding.bar.icon.setOnClickListener({
            startActivity((Intent(this@CategoriesActivity, CategoriesSubjectsActivity::class.java).putExtra( "search", binding.searchInput.text.toString())))
        })
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the add in onResume. Without the removal, each resume would attach the
        // same watcher again and every keystroke would be emitted more than once.
        binding.searchInput.removeTextChangedListener(textWatcher)
    }

    override fun onResume() {
        super.onResume()
        applyFilter(binding.searchInput.text.toString())
        binding.searchInput.addTextChangedListener(textWatcher)
    }
}
