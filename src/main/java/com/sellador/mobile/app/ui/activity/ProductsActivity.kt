/*
 * Shows the products of the app's current product group as a list that a search field filters.
 * onCreate picks a country from the group's first product or from the settings, fills allProducts,
 * and binds an adapter to filteredProducts, which filterProducts rebuilds in place. Typing reaches
 * filterProducts only through searchSubject, debounced and deduplicated onto the main thread.
 * onResume refilters at once from the current text and attaches the watcher, and onPause detaches
 * it, so edits are ignored while paused.
 */
package com.sellador.mobile.app.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.UploadViewModel
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.ui.adapter.RvProducts
import app.ui.listeners.BaseIapActivity
import app.dialog.CustomDialog
import app.listeners.ClickListener
import app.subject.PublishSubject
import app.ui.listeners.ProductClickListener
import app.ui.listeners.ResponseObserver
import app.ui.listeners.ResultCallback
import app.util.appendLink
import com.easyquizzz.mobile.app.R
import com.easyquizzz.mobile.app.databinding.ActivityProductsBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class ProductsActivity : BaseIapActivity() {

    lateinit var binding: ActivityProductsBinding
    /**
     * allProducts holds the whole group, while filteredProducts is the list the adapter was built
     * with, so it is changed in place and never replaced.
     */
    var allProducts = ArrayList<Product>()
    var filteredProducts = ArrayList<Product>()

    val uploadViewModel: UploadViewModel by viewModels()
    val productViewModel: ProductViewModel by viewModels()

    private val searchSubject = PublishSubject<String>()

    /**
     * A product is kept when its code or its description contains the filter, ignoring case, and a
     * null field never matches. For example, "ab" keeps code "XAB1" and description "tab", while a
     * null or empty filter keeps every product.
     */
    private fun filterProducts(filter: String?) {
        filteredProducts.clear()
        if (filter.isNullOrEmpty())
            filteredProducts.addAll(allProducts)
        else filteredProducts.addAll(allProducts.filter {
            if (it.productCode?.contains(filter, ignoreCase = true) == true)
                return@filter true

            return@filter it.description?.contains(filter, ignoreCase = true) == true
        })

        // The whole list is redrawn because any row may have appeared or disappeared.
        binding.list.adapter?.notifyDataSetChanged()
    }

    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Characters at or below ' ' are trimmed, e.g. "  ab \n" becomes "ab"; input that is
            // all whitespace gives "".
            searchSubject.accept(s.toString().trim { it <= ' ' })
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { /* ignored */ }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { /* ignored */ }
    }

    fun showNoProductsDialog(product: Product, email: String?) {
        // Builds the first text, a newline, the second text, then a mailto link to the support
        // address labelled with the third text, and finally the fourth text.
        var text = SpannableStringBuilder().append(langHelper.getStr(R.string.pop_up_no_products_html_0))
            .append("\n")
            .append(langHelper.getStr(R.string.pop_up_no_products_html_1))
            .append(" ")
            .apply { appendLink(langHelper.getStr(R.string.pop_up_no_products_html_2),
                "mailto:" + langHelper.getStr(R.string.support_email)) }
            .append(" ").append(langHelper.getStr(R.string.pop_up_no_products_html_3))

        // The same GenericData, which starts with the passed email as its message, goes to both
        // the input field and ProductClickListener.
        val genericData = GenericData().apply {
            message = email
        }

        // shownDialog is assigned only after show(), so the button lambdas read it through this
        // captured var.
        var shownDialog: CustomDialog.CustomDialogFragment? = null
        val dialog = CustomDialog(this).apply {
            setTitle(langHelper.getStr(R.string.pop_up_no_products_title))
            setDescription(text)
            setTopIcon(ContextCompat.getDrawable(this@ProductsActivity, R.drawable.icon_info))
            setCloseVisible(true)
            setInput(langHelper.getStr(R.string.pop_up_no_products_email), genericData)
            showButtons(langHelper.getStr(R.string.pop_up_no_products_confirm), {
                shownDialog?.dismiss()
                // Confirm dismisses the dialog first, then runs the listener with an empty
                // fragment reference and index 0.
                ProductClickListener(Ref.ObjectRef<DialogFragment?>(), genericData, this@ProductsActivity, product, 0).onClick(it)
            }) {
                shownDialog?.dismiss()
            }
        }
        val fragment = dialog.createDialogFragment(true)
        fragment.show(supportFragmentManager)
        shownDialog = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The `!!` throws if no product group was set before this activity started.
        val group = App.get().productGroup!!

        // The country comes from the first product when there is one and falls back to the
        // settings otherwise.
        val country = group.products?.firstOrNull()?.country ?: App.get().settings.country()
        App.get().selectCountry(country)

        binding = ActivityProductsBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // The search extra is applied only on first creation, so recreation keeps the restored
        // text. The watcher isn't attached yet, so onResume does the first filter.
        if (savedInstanceState == null) {
            intent?.let {
                if (it.hasExtra("search"))
                    binding.searchInput.setText(intent?.getStringExtra("search") ?: "")
            }
        }

        // Filtering waits for 400 ms without input, and an unchanged value is dropped. For
        // example, "ab" typed, changed to "abc" and back to "ab" within 400 ms filters only once.
        searchSubject.debounce(400, TimeUnit.MILLISECONDS).distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                filterProducts(it)
            }, {
                //Ignore all errors
            })

        // The `!!` throws when the intent has no extras.
        val bundle = intent.extras!!
        val superCat = bundle.getString("super_cat")
        binding.superCategoryLayout.visibility = if (superCat != null) View.VISIBLE else View.GONE
        binding.superCategory.text = superCat ?: ""
        binding.category.text = group.vendorCode ?: ""
        allProducts.clear()
        allProducts.addAll(group.products ?: emptyList())
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.list.layoutManager = layoutManager
        val adapter = RvProducts(filteredProducts)
        binding.list.adapter = adapter

        binding.bar.backButton.setOnClickListener {
            finish()
        }

        adapter.setOnItemClickListener(ClickListener(0, this))

        // Any result hides the progress dialog, but an error is shown only for a non-null,
        // unsuccessful result.
        productViewModel.productNotAvailable.observe(this) {
            progressDialog?.dismiss()
            if (it != null && !it.success)
                showError(it, false)
        }

        uploadViewModel.isUploadNeeded.observe(this, ResultCallback(0, this))

        uploadViewModel.uploadNeeded.observe(this, ResponseObserver(ResponseObserver.PRODUCTS_RESPONSE, this))

        uploadViewModel.discardLocalChanges.observe(this, ResponseObserver(ResponseObserver.PRODUCTS_RESPONSE, this))
    }

    override fun onPause() {
        super.onPause()
        binding.searchInput.removeTextChangedListener(searchWatcher)
    }

    override fun onResume() {
        super.onResume()
        // Refiltering here covers text set in onCreate or restored while no watcher was attached.
        filterProducts(binding.searchInput.text.toString())
        binding.searchInput.addTextChangedListener(searchWatcher)
    }
}
