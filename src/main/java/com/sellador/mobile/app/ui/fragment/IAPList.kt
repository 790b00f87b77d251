package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapters.IapAdapter
import app.adapters.MultiActionClickListener
import app.billing.BillingHelper
import app.dialog.CustomDialog
import app.ui.binding.DetailsLayoutBinding
import app.ui.binding.ToolbarBinding
import app.ui.listeners.ActionClickListener
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.ClickHandler2
import app.ui.listeners.ResponseObserver
import app.ui.listeners2.ActionIapListToIapMore
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.CheckoutBraintreeCallback
import app.ui.listeners2.CheckoutPlayCallback
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.FragmentClickListener
import app.ui.listeners2.IapListArgs
import app.ui.listeners2.IapPromoEditorActionListener
import app.ui.listeners2.SwitchingLiveDataObserver
import app.util.showAlert
import com.android.billingclient.api.BillingClient
import com.easyquizzz.mobile.app.R
import com.google.android.material.textfield.TextInputLayout
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.AppAnalytics
import com.sellador.mobile.app.data.Checkout
import com.sellador.mobile.app.data.CheckoutBraintree
import com.sellador.mobile.app.data.IAPViewModel
import com.sellador.mobile.app.data.IapDuration
import com.sellador.mobile.app.data.IapItem
import com.sellador.mobile.app.data.IapItemDetail
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.data.IapType
import com.sellador.mobile.app.data.ResultGetPromoCode
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QInputEditText
import com.sellador.mobile.app.ui.view.QTextView
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Plans of one product, the start of iap_navigation: the plans for the chosen duration with their
 * store prices, a promo code, plan details, login before buying and the checkout (Play Billing;
 * free plans through the Braintree checkout, with nothing to pay).
 */
class IAPList : BaseProductFragment() {

    val iapViewModel: IAPViewModel by activityViewModels()
    val viewModel get() = iapViewModel

    /** The product, its prices by country and the strategy IapActivity was started with. */
    val productDetails: IapListArgs by navArgs()
    var binding: DetailsLayoutBinding? = null

    /** The promo code whose prices are shown; it goes with the checkout. */
    var promoCode: String? = null
    private val adapter = IapAdapter { item, action -> onAction(item, action) }

    /** Set while the login screens are open for a plan; coming back without a login drops the plan. */
    private var loginAsked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_iap_list, container, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val root = view as LinearLayoutCompat
        binding = DetailsLayoutBinding(
            root, ToolbarBinding.bind(find(R.id.bar)), find<QButton>(R.id.buttonApplyPromo),
            find<QTextView>(R.id.durationMonth), find<QTextView>(R.id.durationYear), find<RecyclerView>(R.id.list),
            find<QInputEditText>(R.id.promoCode), find<QTextView>(R.id.promoHint), find<TextInputLayout>(R.id.promoInput),
            find<LinearLayoutCompat>(R.id.promoSection), find<CardView>(R.id.resultCard), find<QTextView>(R.id.statusText),
            find<QTextView>(R.id.textFooter)
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        iapViewModel.getPriceByCountryPromo.observe(this, ResponseObserver(ResponseObserver.PRICE_RESPONSE, this))
        iapViewModel.getPromotion.observe(this) { onPromotion(it) }
        iapViewModel.checkout.observe(this, SwitchingLiveDataObserver(3, CheckoutPlayCallback(this)))
        iapViewModel.checkoutBraintree.observe(this, SwitchingLiveDataObserver(3, CheckoutBraintreeCallback(this)))
        if (iapViewModel.prices.isEmpty()) {
            loadPlans()
            // The store prices of the plans' skus
            baseActivity?.progressDialog?.show()
            lifecycleScope.launch {
                BillingHelper.getInstance().querySku(iapViewModel.prices)
                baseActivity?.progressDialog?.dismiss()
                refreshPrices()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val binding = this.binding!!
        binding.toolbar.textTitle.text = productDetails.product.name
        binding.toolbar.back.setOnClickListener(FragmentClickListener(1, this))
        binding.titleText.setOnClickListener(DispatchClickListener(5, this))
        binding.subtitleText.setOnClickListener(ClickHandler2(4, this))
        binding.recyclerView.adapter = adapter
        val promoListener = IapPromoEditorActionListener(this, binding)
        binding.searchInput.setOnEditorActionListener(promoListener)
        binding.actionButton.setOnClickListener {
            promoListener.onEditorAction(binding.searchInput, EditorInfo.IME_ACTION_DONE, null)
        }
        // Asks the server for the promotion running now
        binding.hintText.setOnClickListener(ClickDispatcher(5, this))
        // Free plans have no price a promo code could lower
        binding.cardView.isVisible = productDetails.strategy != IapStrategy.FREE
        showPrices()
    }

    override fun onResume() {
        super.onResume()
        // A plan chosen before leaving (plan details, login screens) is bought on return
        val item = iapViewModel.forceAction ?: return
        val asked = loginAsked
        loginAsked = false
        if (asked && App.instance.userInfo.value == null) {
            iapViewModel.forceAction = null
        } else {
            buy(item)
        }
    }

    /** The plans of the prices IapActivity was started with, and the trial unless the product is free. */
    private fun loadPlans() {
        val product = productDetails.product
        val tests = product.numberTests?.toIntOrNull()
        productDetails.price.result.orEmpty().forEach {
            iapViewModel.prices.add(IapItemDetail(it, countQuestions = product.numberQuestions, countTests = tests, name = planName(it, product)))
        }
        if (productDetails.strategy != IapStrategy.FREE) {
            iapViewModel.prices.add(IapItemDetail(IapItem(), demo = true, countQuestions = product.numberQuestions, countTests = tests, name = product.name))
        }
    }

    private fun planName(item: IapItem, product: Product) = when {
        item.type.equals(IapType.CATEGORY.v, true) -> product.categoryName
        item.type.equals(IapType.SUPERCATEGORY.v, true) -> product.superCategory
        else -> product.name
    }

    /** Year and month tabs: the chosen one highlighted, both shown only when plans of both exist. */
    fun updateDurationViews() {
        val binding = binding ?: return
        val year = iapViewModel.duration == IapDuration.YEAR.v
        binding.subtitleText.setBackgroundResource(if (year) R.drawable.bg_selected else R.drawable.bg_unselected)
        binding.titleText.setBackgroundResource(if (year) R.drawable.bg_unselected else R.drawable.bg_selected)
        (binding.titleText.parent as View).isVisible =
            iapViewModel.prices.any { it.isMonth() } && iapViewModel.prices.any { it.isYear() }
    }

    /** Shows the plans of the chosen duration (lifetime plans and the trial always), best first. */
    fun refreshProducts() {
        // Plans of the chosen duration first, so IAPMore's lookup by purchase type finds the one shown
        iapViewModel.prices.sortBy { it.item.duration != iapViewModel.duration }
        val shown = iapViewModel.prices.filter {
            it.demo || it.item.duration == null || it.isLifeTime() || it.item.duration == iapViewModel.duration
        }.sortedWith(compareBy({ it.demo }, { -it.item.order }))
        // Store prices are filled into the same objects, so the cards are redrawn too
        adapter.submitList(shown) { adapter.notifyDataSetChanged() }
    }

    fun updateList() = refreshProducts()

    fun notifyPricesChanged() = refreshProducts()

    fun showPrices() {
        updateDurationViews()
        refreshProducts()
    }

    fun refreshPrices() {
        setPromoLoading(false)
        showPrices()
    }

    /** The promo prices were found: the code is kept for the checkout. */
    fun onPriceMatched() {
        promoCode = binding?.searchInput?.text?.toString()
    }

    fun setPromoLoading(loading: Boolean) {
        binding?.searchInput?.isEnabled = !loading
        binding?.actionButton?.isEnabled = !loading
        if (loading) baseActivity?.progressDialog?.show() else baseActivity?.progressDialog?.dismiss()
    }

    private fun onAction(item: IapItemDetail, action: IapAdapter.IapAction) {
        if (action == IapAdapter.IapAction.MORE) {
            findNavController().navigate(ActionIapListToIapMore(item.item.purchaseType ?: ""))
        } else {
            buy(item)
        }
    }

    /**
     * The trial goes back to the product; a guest logs in first (IAPLogin shows the plan); free
     * plans check out without the store, the others after the store's purchase.
     */
    private fun buy(item: IapItemDetail) {
        if (item.demo) {
            activity?.onBackPressed()
            return
        }
        if (App.instance.userInfo.value == null) {
            iapViewModel.forceAction = item
            loginAsked = true
            findNavController().navigate(R.id.action_IAPList_to_IAPLogin)
            return
        }
        iapViewModel.forceAction = null
        val product = productDetails.product
        baseActivity?.progressDialog?.show()
        if (item.isFree()) {
            iapViewModel.checkoutBraintree(
                CheckoutBraintree(
                    currency = item.item.currency, price = item.item.value, productId = product.productId,
                    promotionCode = promoCode, secureCode = item.item.secureCode, subscriptionType = item.item.plan
                ), item
            )
            return
        }
        val detail = item.detail_promo ?: item.detail
        lifecycleScope.launch {
            val result = BillingHelper.getInstance().launchBillingFlow(requireActivity(), detail)
            val purchase = result.purchases.firstOrNull()
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
                iapViewModel.checkout(
                    Checkout(
                        productId = product.productId, promotionCode = promoCode,
                        subscriptionType = item.item.plan, transactionId = purchase.purchaseToken
                    ), item, purchase
                )
            } else {
                baseActivity?.progressDialog?.dismiss()
                if (result.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    activity?.showAlert(result.debugMessage.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.w_m), true)
                }
            }
        }
    }

    /** After a checkout: thanks, then the app restarts on the account screen (MultiActionClickListener 4). */
    fun applyPurchase(item: IapItemDetail?) {
        // the purchase event of both checkouts (Play and Braintree) goes to Firebase Analytics
        item?.let { AppAnalytics.INSTANCE.logPurchase(productDetails.product, it) }
        val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
        val dialog = CustomDialog(requireContext())
        dialog.setTitle(langHelper.getStr(R.string.SecretQuestions_Thanks_View_Title))
        dialog.setDescription(item?.name ?: productDetails.product.name)
        dialog.hideTopIcon()
        dialog.showButtons(langHelper.getStr(R.string.Ok), MultiActionClickListener(holder, 4, this))
        holder.element = dialog.createDialogFragment(false).apply { show(this@IAPList.childFragmentManager) }
    }

    /** The promotion running now (ClickDispatcher 5): offered in a dialog, applied by ActionClickListener. */
    private fun onPromotion(promo: ResultGetPromoCode?) {
        promo ?: return
        iapViewModel.getPromotion.value = null
        baseActivity?.progressDialog?.dismiss()
        val code = promo.result
        if (!promo.success) {
            baseActivity?.showError(promo, false)
        } else if (!code.isNullOrEmpty()) {
            val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
            val dialog = CustomDialog(requireContext())
            dialog.setTitle(langHelper.getStr(R.string.IAP_Promo_Title))
            dialog.setDescription(code)
            dialog.hideTopIcon()
            dialog.showButtons(langHelper.getStr(R.string.IAP_Promo_Button), ActionClickListener(holder, this, code, 3))
            holder.element = dialog.createDialogFragment(true).apply { show(this@IAPList.childFragmentManager) }
        }
    }
}
