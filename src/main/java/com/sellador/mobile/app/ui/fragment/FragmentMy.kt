/*
 * Builds the account screen: it inflates the layout, checks each child view by hand into a
 * FragmentMyBinding, wires clicks and LiveData observers, and fills the user panel and the list of
 * owned purchases. refreshProducts reads the user's end dates from App.userInfo and splits them
 * into single products and category or supercategory purchases. It fills in each entry from the
 * catalog in mainViewModel and refills endDateList, the list the RecyclerView adapter was built
 * on. updateUserInfo switches between the signed-in and guest layouts and counts active purchases.
 * Every method after onCreateView reaches its views through binding!!, so each must run between
 * onCreateView and onDestroyView.
 */
package com.sellador.mobile.app.ui.fragment

import app.adapters.ProductItemClickHandler
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.callbacks.CallbackDispatcher
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.MainViewModel
import com.sellador.mobile.app.data.PurchaseType
import com.sellador.mobile.app.data.UploadViewModel
import com.sellador.mobile.app.models.EndDate
import com.sellador.mobile.app.ui.adapter.RvMyProducts
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.easyquizzz.mobile.app.R
import databinding.FragmentMyBinding
import app.ui.listeners2.AccountClickListener
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.CountryItemClickListener
import app.ui.listeners2.CountyResultCallback
import app.ui.listeners2.FragmentMyClickListener
import app.ui.listeners2.ProductObserver
import app.ui.listeners2.SwitchingLiveDataObserver
import app.ui.listeners2.UserObserver
import app.ui.listeners.ClickHandler2
import app.ui.listeners.ResultCallback
import app.ui.listeners.ClickDispatcher
import java.util.Date
import java.util.Locale
import app.util.intOrZero

/**
 * Overrides the initView and initData hooks from BaseProductFragment, which decides when they are
 * called.
 */
class FragmentMy : BaseProductFragment() {

    /**
     * Scoped to the host activity, so other fragments in the same activity see the same catalog,
     * countries and product-type filter.
     */
    val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so its upload state is dropped along with the fragment.
     */
    val uploadViewModel: UploadViewModel by viewModels()
    /**
     * Backing list handed to RvMyProducts in initData; refreshProducts clears and refills this
     * same instance, then notifies the adapter.
     */
    val endDateList = arrayListOf<EndDate>()
    /**
     * Set only by onCreateView and cleared in onDestroyView; any binding!! use outside that window
     * throws a NullPointerException.
     */
    var binding : FragmentMyBinding? = null
    /**
     * Built in initView from the Google sign-in options; it stays null until initView runs.
     */
    var googleSignInClient: GoogleSignInClient? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my, container, false)
        // Look up every required child view; the first one missing is reported by its id
        var missingId = R.id.back
        // Each lookup that finds nothing leaves the run block early, and control falls through to
        // the throw below with missingId naming that view.
        run {
            val back = ViewBindings.findChildViewById<View>(view, R.id.back) as ImageView? ?: return@run
            missingId = R.id.counterCircle
            val counterCircle = ViewBindings.findChildViewById<View>(view, R.id.counterCircle) as View? ?: return@run
            missingId = R.id.counterLabel
            val counterLabel = ViewBindings.findChildViewById<View>(view, R.id.counterLabel) as QTextView? ?: return@run
            missingId = R.id.countryLayout
            val countryLayout = ViewBindings.findChildViewById<View>(view, R.id.countryLayout) as CardView? ?: return@run
            missingId = R.id.countrySelect
            val countrySelect = ViewBindings.findChildViewById<View>(view, R.id.countrySelect) as MaterialAutoCompleteTextView? ?: return@run
            missingId = R.id.doContact
            val doContact = ViewBindings.findChildViewById<View>(view, R.id.doContact) as QTextView? ?: return@run
            missingId = R.id.doLogin
            val doLogin = ViewBindings.findChildViewById<View>(view, R.id.doLogin) as QButton? ?: return@run
            missingId = R.id.doLoginLabel
            val doLoginLabel = ViewBindings.findChildViewById<View>(view, R.id.doLoginLabel) as QTextView? ?: return@run
            missingId = R.id.doLogout
            val doLogout = ViewBindings.findChildViewById<View>(view, R.id.doLogout) as QButton? ?: return@run
            missingId = R.id.listTests
            val listTests = ViewBindings.findChildViewById<View>(view, R.id.listTests) as RecyclerView? ?: return@run
            missingId = R.id.listTestsContainer
            val listTestsContainer = ViewBindings.findChildViewById<View>(view, R.id.listTestsContainer) as LinearLayoutCompat? ?: return@run
            missingId = R.id.productTypeBundle
            val productTypeBundle = ViewBindings.findChildViewById<View>(view, R.id.productTypeBundle) as QTextView? ?: return@run
            missingId = R.id.productTypeProduct
            val productTypeProduct = ViewBindings.findChildViewById<View>(view, R.id.productTypeProduct) as QTextView? ?: return@run
            missingId = R.id.productTypeSelector
            val productTypeSelector = ViewBindings.findChildViewById<View>(view, R.id.productTypeSelector) as LinearLayoutCompat? ?: return@run
            missingId = R.id.textBuild
            val textBuild = ViewBindings.findChildViewById<View>(view, R.id.textBuild) as QTextView? ?: return@run
            missingId = R.id.textEmail
            val textEmail = ViewBindings.findChildViewById<View>(view, R.id.textEmail) as QTextView? ?: return@run
            missingId = R.id.textLastLogin
            val textLastLogin = ViewBindings.findChildViewById<View>(view, R.id.textLastLogin) as QTextView? ?: return@run
            missingId = R.id.textSince
            val textSince = ViewBindings.findChildViewById<View>(view, R.id.textSince) as QTextView? ?: return@run
            missingId = R.id.textTestCount
            val textTestCount = ViewBindings.findChildViewById<View>(view, R.id.textTestCount) as QTextView? ?: return@run
            missingId = R.id.textUser
            val textUser = ViewBindings.findChildViewById<View>(view, R.id.textUser) as QTextView? ?: return@run
            missingId = R.id.textVersion
            val textVersion = ViewBindings.findChildViewById<View>(view, R.id.textVersion) as QTextView? ?: return@run
            missingId = R.id.textView2
            // Checked for presence only; the binding does not take this view.
            ViewBindings.findChildViewById<View>(view, R.id.textView2) as QTextView? ?: return@run
            missingId = R.id.userStats
            val userStats = ViewBindings.findChildViewById<View>(view, R.id.userStats) as LinearLayoutCompat? ?: return@run
            // The layout root must be a LinearLayoutCompat, or this cast throws a
            // ClassCastException.
            val root = view as LinearLayoutCompat
            binding = FragmentMyBinding(
                root,
                back, counterCircle, counterLabel, countryLayout, countrySelect,
                doContact, doLogin, doLoginLabel, doLogout, listTests,
                listTestsContainer, productTypeBundle, productTypeProduct, productTypeSelector, textBuild,
                textEmail, textLastLogin, textSince, textTestCount, textUser,
                textVersion, userStats
            )
            // Returns from onCreateView itself, not just from run, so the throw below is reached
            // only when a lookup failed.
            return root
        }
        // Turns the numeric id into its resource name so the error message names the view, for
        // example the id of countrySelect.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The owned list is built each time the screen shows, not only when the user data arrives.
        refreshProducts()
    }

    override fun onPause() {
        super.onPause()
        // Rebuilds the list again as the screen leaves the foreground, with the same work as in
        // onResume.
        refreshProducts()
    }

    override fun initView() {
        // The id is passed to requestIdToken, so any ID token returned is issued for this client
        // id.
        val googleClientId = getString(R.string.google_client_id)

        // Sign-in options derived from the default options, with the client id as server client id
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(googleClientId).requestEmail().requestProfile().build()

        googleSignInClient = GoogleSignIn.getClient(requireActivity(), signInOptions)

        // Each observer is tied to the fragment's lifecycle, so updates stop when the fragment is
        // destroyed; the numeric arguments are passed unchanged to the listener classes.
        mainViewModel.getDeregisterPushNotification().observe(this, UserObserver(this, 0))
        uploadViewModel.isUploadNeeded.observe(this, ResultCallback(2, this))
        uploadViewModel.uploadNeeded.observe(this, ProductObserver(this, 0))
        uploadViewModel.discardLocalChanges.observe(this, CallbackDispatcher(2, this))
        mainViewModel.getUserData().observe(this, UserObserver(this, 1))
        // Country results reach CountyResultCallback through SwitchingLiveDataObserver; the code
        // comment in selectCountry shows the picker gets its selection there once the list
        // arrives.
        mainViewModel.getCountries().observe(
            this,
            SwitchingLiveDataObserver(0, CountyResultCallback(this))
        )
        App.getInstance().productCatalog.observe(this, ProductObserver(this, 1))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Built on endDateList itself, so later changes to that list reach the screen after
        // notifyDataSetChanged.
        val endDateAdapter = RvMyProducts(endDateList)
        endDateAdapter.setOnItemChildClickListener(ProductItemClickHandler(this))

        // Requires onCreateView to have set the binding already.
        with (binding!!) {
            back.setOnClickListener(FragmentMyClickListener(this@FragmentMy, 0))
            textVersion.text = "4.3.2"
            textBuild.text = "40052"
            // Below 3 the country picker is hidden and countries are never loaded; from 3 up its
            // click listener is attached and loadCountries is called.
            if (App.getInstance().resources.getInteger(R.integer.v) < 3) {
                countryLayout.visibility = View.GONE
            } else {
                countryLayout.visibility = View.VISIBLE
                countrySelect.setOnItemClickListener(CountryItemClickListener(this@FragmentMy))
                mainViewModel.loadCountries()
            }
            // Without a fixed size, the list can change its height as refreshProducts adds or
            // removes entries.
            listTests.isNestedScrollingEnabled = true
            listTests.setHasFixedSize(false)
            listTests.adapter = endDateAdapter
            doLogout.setOnClickListener(AccountClickListener(this@FragmentMy, 0))
            doLogin.setOnClickListener(ClickDispatcher(3, this@FragmentMy))
            doContact.setOnClickListener(FragmentMyClickListener(this@FragmentMy, 1))
            productTypeBundle.setOnClickListener(ClickHandler2(2, this@FragmentMy))
            productTypeProduct.setOnClickListener(AccountClickListener(this@FragmentMy, 1))
        }
        // Fills only the user panel here; the purchase list is filled by refreshProducts, which
        // onResume calls.
        updateUserInfo()
    }

    fun refreshProducts() {
        // Skipped when the catalog has not loaded yet; the list below is still rebuilt from
        // userInfo alone.
        val products = mainViewModel.getProductCatalog().value
        if (products != null) {
            val purchasedProducts = App.getInstance().userInfo.value
            products.mergeOwned(purchasedProducts?.endDates)
        }
        endDateList.clear()

        // Reads userInfo again after mergeOwned; a null user gives an empty list, so the counts
        // are zero and the list container is hidden.
        val purchasedProducts = App.getInstance().userInfo.value
        val ownedProducts : List<EndDate> = purchasedProducts?.endDates ?: listOf()
        // A null purchaseType counts as a single product, so these two counts always add up to the
        // number of owned entries.
        val bundlesCount = ownedProducts.count { it.purchaseType != null && it.purchaseType!= PurchaseType.PRODUCT.v }
        val productsCount = ownedProducts.count { it.purchaseType == null || it.purchaseType == PurchaseType.PRODUCT.v }
        // Counted only when products exist, so hasBundles is true only when the user owns at least
        // one product and at least one category or supercategory.
        val collectionsCount = if (productsCount > 0)
            ownedProducts.count { it.purchaseType == PurchaseType.CATEGORY.v || it.purchaseType == PurchaseType.SUPERCATEGORY.v}
        else 0
        // Example: two products (one with null type) and one category give productsCount 2,
        // bundlesCount 1, collectionsCount 1 and hasBundles true; three products alone give
        // hasBundles false.
        val hasBundles = productsCount > 0 && collectionsCount > 0

        val onlyProducts = mainViewModel.getAccountProductTypeFilterOnlyProducts().value == true
        // With hasBundles false every entry passes and the filter is ignored; otherwise the toggle
        // keeps either the products or the category and supercategory purchases.
        val filteredProductList: List<EndDate> = ownedProducts.filter {
            (onlyProducts && (it.purchaseType == null || it.purchaseType == PurchaseType.PRODUCT.v))
                    || (!onlyProducts && (it.purchaseType == PurchaseType.CATEGORY.v || it.purchaseType == PurchaseType.SUPERCATEGORY.v))
                    || !hasBundles
        }

        // Sorts without regard to case; entries with a null productId come first, because Kotlin's
        // compareValues orders null before any value.
        val productList : List<EndDate> = filteredProductList.sortedBy { it.productId?.lowercase() }
        with (binding!!) {
            productTypeBundle.text = "${langHelper.getStr( R.string.Account_YourDumps_Budles_Title)} ($bundlesCount)"
            productTypeProduct.text = "${langHelper.getStr(R.string.Account_YourDumps_Product_Title)} ($productsCount)"
            // Writes catalog details into the EndDate objects themselves, so the adapter reads
            // them from the same objects; with no catalog loaded, the product lookups stay null
            // and the category counts are zero.
            productList.forEach { endDate: EndDate ->
                if (endDate.purchaseType == null || endDate.purchaseType == PurchaseType.PRODUCT.v) {
                    val products = mainViewModel.getProductCatalog().value
                    // Matches by exact productId; if no catalog product matches,
                    // lookup_last_update becomes null.
                    val product = products?.result?.firstOrNull { it.productId == endDate.productId }
                    endDate.lookup_last_update = product?.lastUpdate
                    endDate.lookup_number_questions = product?.numberQuestions.intOrZero().toString()
                } else if (endDate.purchaseType == PurchaseType.CATEGORY.v) {
                    val products = mainViewModel.getProductCatalog().value
                    val filteredProducts =
                        products?.result?.filter { it.categoryTaxonomyUrl() == endDate.taxonomyCatalogUrl } ?: listOf()
                    endDate.name = filteredProducts.firstOrNull()?.categoryName ?: ""
                    endDate.lookup_number_prods = filteredProducts.size
                    var totalQuestionCount = 0
                    // Example: three matching products with 10, 20 and 15 questions give
                    // lookup_number_prods 3 and lookup_number_questions "45".
                    filteredProducts.forEach { totalQuestionCount += it.numberQuestions.intOrZero() }
                    endDate.lookup_number_questions = totalQuestionCount.toString()
                } else if (endDate.purchaseType == PurchaseType.SUPERCATEGORY.v) {
                    val products = mainViewModel.getProductCatalog().value
                    val filteredProducts =
                        products?.result?.filter { it.superCategoryTaxonomyUrl() == endDate.taxonomyCatalogUrl } ?: listOf()
                    // The name is cleared for supercategories rather than taken from a product.
                    endDate.name = null
                    endDate.lookup_number_prods = filteredProducts.size
                    // Example: five products spread over two categoryNameUrl values give
                    // lookup_number_prods 5 and lookup_number_cats 2.
                    val filteredCategories = filteredProducts.distinctBy { it.categoryNameUrl }
                    endDate.lookup_number_cats = filteredCategories.size
                }
            }
            endDateList.addAll(productList)

            // Marks the active tab with the light background, the primary color and bold text, and
            // resets the other tab to no background, black text and the default typeface.
            if (onlyProducts) {
                productTypeProduct.background = ContextCompat.getDrawable(
                    App.getInstance(),
                    R.drawable.bg_light
                )
                productTypeProduct.setTextColor(
                    ContextCompat.getColor(
                        App.getInstance(),
                        R.color.colorPrimary
                    )
                )
                // Passing the current typeface keeps its family and only adds bold.
                productTypeProduct.setTypeface(productTypeProduct.typeface, Typeface.BOLD)
                productTypeBundle.background = null
                productTypeBundle.setTextColor(
                    ContextCompat.getColor(
                        App.getInstance(),
                        R.color.black
                    )
                )
                // A null typeface puts the view back to the default typeface, which undoes the
                // bold set while the tab was active.
                productTypeBundle.typeface = null
            } else {
                productTypeBundle.background = ContextCompat.getDrawable(
                    App.getInstance(),
                    R.drawable.bg_light
                )
                productTypeBundle.setTextColor(
                    ContextCompat.getColor(
                        App.getInstance(),
                        R.color.colorPrimary
                    )
                )
                productTypeBundle.setTypeface(productTypeBundle.typeface, Typeface.BOLD)
                productTypeProduct.background = null
                productTypeProduct.setTextColor(
                    ContextCompat.getColor(
                        App.getInstance(),
                        R.color.black
                    )
                )
                productTypeProduct.typeface = null
            }
            // The toggle is shown only when both kinds of purchase exist, the same case in which
            // the filter takes effect.
            productTypeSelector.visibility = if (hasBundles) View.VISIBLE else View.GONE

            listTestsContainer.visibility = if (endDateList.isEmpty()) View.GONE else View.VISIBLE
            // Redraws every row, since the list contents were replaced in place.
            listTests.adapter?.notifyDataSetChanged()
        }
    }

    fun updateUserInfo() {
        with (binding!!) {
            val nowDate = Date()
            val purchasedProducts = App.getInstance().userInfo.value
            val ownedProducts : List<EndDate> = purchasedProducts?.endDates ?: listOf()
            // An entry counts as active when it has no end date or its date is still in the
            // future; expired purchases are left out of the badge and the total.
            val ownedActiveProducts = ownedProducts.filter {
                it.date == null || it.date!!.after(nowDate)
            }
            val productCount = ownedActiveProducts.size

            // The badge circle and its label are shown only when at least one purchase is active.
            counterCircle.visibility = if (productCount > 0) View.VISIBLE else View.GONE
            counterLabel.visibility = if (productCount > 0) View.VISIBLE else View.GONE
            counterLabel.text = productCount.toString()
            val userInfo = App.getInstance().userInfo.value
            if (userInfo != null) {
                userStats.visibility = View.VISIBLE
                // Shows the user name when it is present and not empty, otherwise the email,
                // otherwise an empty string.
                textUser.text = if (!userInfo.userName.isNullOrEmpty()) userInfo.userName else userInfo.email ?: ""
                textEmail.text = userInfo.email ?: ""
                textSince.text = userInfo.creationDate?.let { date -> langHelper.format(date) } ?: ""
                textLastLogin.text = userInfo.lastLogin?.let { date -> langHelper.format(date) } ?: ""
                textTestCount.text = productCount.toString()
                // Uses endDateList as refreshProducts last left it, so this matches the current
                // purchases only after a refresh.
                listTestsContainer.visibility = if (endDateList.isEmpty()) View.GONE else View.VISIBLE
                doLogin.visibility = View.GONE
                doLoginLabel.visibility = View.GONE
                doLogout.visibility = View.VISIBLE
            } else  {
                userStats.visibility = View.GONE
                textUser.text = langHelper.getStr(R.string.Account_Guest_Name )
                textEmail.text = langHelper.getStr(R.string.Account_NotMember_Title)
                listTestsContainer.visibility = View.GONE
                doLogin.visibility = View.VISIBLE
                doLoginLabel.visibility = View.VISIBLE
                doLogout.visibility = View.GONE
            }
        }
    }

    fun selectCountry() {
        // Chooses the entry in three steps: the saved country, then the first entry whose language
        // matches the device locale, then the first entry in the list.
        val selectedCountry = App.getInstance().selectedCountry.value
        val countryList = App.getInstance().countyList.value
        var selectedCountyItem = if (selectedCountry != null)
            countryList?.firstOrNull { item -> item.country == selectedCountry }
        else null
        if (selectedCountyItem == null)
            selectedCountyItem = countryList
                ?.firstOrNull { item -> item.language == Locale.getDefault().language }
        if (selectedCountyItem == null)
            selectedCountyItem = countryList?.firstOrNull()
        // The index is taken from countryList, so it is valid for the picker only if the adapter
        // holds its items in the same order.
        val selectedCountryIndex = countryList?.indexOf(selectedCountyItem).intOrZero()
        val countrySelect = binding!!.countrySelect
        // Until the country list arrives the picker has no adapter; CountyResultCallback selects then.
        if (countrySelect.adapter == null) return
        // Passing false as the second argument sets the text without filtering the dropdown or
        // opening it.
        countrySelect.setText(
            binding!!.countrySelect.adapter.getItem(selectedCountryIndex).toString(), false
        )
    }
}
