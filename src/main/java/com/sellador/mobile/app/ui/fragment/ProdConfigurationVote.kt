/*
 * Shows a product's name, vendor code, question count and last update, a subscription notice
 * button and a star rating the user can set. onCreateView binds the views, and initData fills the
 * text from the current product and wires the rating listener and purchase button. initData then
 * draws the subscription notice and the vote summary from the view model's config. initView
 * observes config, save, reset and vote results. Two observers are attached to voteIt: the first
 * stores a successful vote into config and records it in preferences, the second redraws the
 * summary from config.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.preference.PreferenceManager
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.text.bold
import androidx.core.text.inSpans
import android.text.style.AbsoluteSizeSpan
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners.ResponseObserver
import app.ui.listeners.ResultCallback
import app.ui.listeners2.VoteRatingListener
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.models.ProductSubscriptionInfo
import com.sellador.mobile.app.ui.view.FlexibleRatingBar
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import databinding.ProdConfigVoteBinding
import app.util.intOrZero

/**
 * A simple [Fragment] subclass.
 */
class ProdConfigurationVote : BaseProductFragment() {
    /**
     * Scoped to the host activity, so product, config and vote results are shared with the other
     * configuration fragments.
     */
    val productViewModel: ProductViewModel by activityViewModels()

    private val binding: ProdConfigVoteBinding get() = _binding!!
    private var _binding: ProdConfigVoteBinding? = null

    /**
     * Same binding pattern as the layout's other fragments: missingId is updated before each
     * nested lookup, so the thrown message names the first view not found.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_prod_config_vote, container, false)
        // Binds the layout's views; the first one that is missing is reported
        var missingId = R.id.flexibleRatingBar
        val ratingBar = ViewBindings.findChildViewById<FlexibleRatingBar>(view, R.id.flexibleRatingBar)
        if (ratingBar != null) {
            missingId = R.id.productCategory
            val productCategory = ViewBindings.findChildViewById<QTextView>(view, R.id.productCategory)
            if (productCategory != null) {
                missingId = R.id.productLastUpdate
                val productLastUpdate = ViewBindings.findChildViewById<QTextView>(view, R.id.productLastUpdate)
                if (productLastUpdate != null) {
                    missingId = R.id.productName
                    val productName = ViewBindings.findChildViewById<QTextView>(view, R.id.productName)
                    if (productName != null) {
                        missingId = R.id.productQuestions
                        val productQuestions = ViewBindings.findChildViewById<QTextView>(view, R.id.productQuestions)
                        if (productQuestions != null) {
                            missingId = R.id.rateVotes
                            val rateVotes = ViewBindings.findChildViewById<QTextView>(view, R.id.rateVotes)
                            if (rateVotes != null) {
                                missingId = R.id.subscriptionInfo
                                val subscriptionInfo = ViewBindings.findChildViewById<QButton>(view, R.id.subscriptionInfo)
                                if (subscriptionInfo != null) {
                                    // Assumes the layout's root is a LinearLayout; any other root
                                    // type throws a ClassCastException.
                                    val root = view as LinearLayout
                                    _binding = ProdConfigVoteBinding(root, ratingBar, productCategory, productLastUpdate,
                                            productName, productQuestions, rateVotes, subscriptionInfo)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, reading binding throws until onCreateView runs again.
        _binding = null
    }

    override fun initView() {
        productViewModel.config.observe(this, ResponseObserver(ResponseObserver.PRODUCT_CONFIG_VOTE_RESPONSE, this))
        // The save result is only logged, and no view changes.
        productViewModel.configSave.observe(this) { println("productViewModel configSave") }
        // Only a successful reset refreshes the views.
        productViewModel.configReset.observe(this, ResultCallback(5, this))
        // A counted vote becomes the summary shown and is remembered, so the product is rated once.
        productViewModel.voteIt.observe(this) { if (it?.success == true) {
            // Writes into the current config object in place, so config's own observers are not
            // notified. It is registered before the summary observer, so LiveData, which notifies
            // observers in the order added, has the new vote stored when showVoteSummary reads it.
            productViewModel.config.value?.vote = it.result
            PreferenceManager.getDefaultSharedPreferences(App.AppContextHolder.instance()).edit()
                .putBoolean("vote_product_" + productViewModel.currenProduct.productId.orEmpty(), true).apply() } }
        // Runs on every voteIt value, including failures, and then redraws whatever vote config
        // already holds.
        productViewModel.voteIt.observe(this) { this.showVoteSummary() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.productName.text = productViewModel.currenProduct.name?:""
        binding.productCategory.text = productViewModel.currenProduct.vendorCode?:""
        // A product that is not owned shows a fixed 10 over its total, for example "10/250"; an
        // owned one shows just "250".
        binding.productQuestions.text = "${if(productViewModel.currenProduct.owned != true) "10/" else ""}${intOrZero(productViewModel.currenProduct.numberQuestions)}"
        binding.productLastUpdate.text = langHelper.format(productViewModel.currenProduct.lastUpdate)
        binding.ratingBar.onRatingBarChangeListener = VoteRatingListener(this)
        // Starts the purchase of the product.
        binding.subscriptionInfo.setOnClickListener(DispatchClickListener(11, this))
        // Both calls read config.value; before config has loaded, the button is hidden and the
        // rating views are left as laid out.
        updateSubscriptionInfo()
        showVoteSummary()
    }


    /**
     * The limited and expired types show the button with their text; any other type hides it.
     */
    fun updateSubscriptionInfo() {
        // A null type, such as before config loads, falls to the else branch.
        when(productViewModel.config.value?.result?.productSubscriptionInfo?.type) {
            ProductSubscriptionInfo.Type.limited -> {
                val expires = intOrZero(productViewModel.config.value?.result?.productSubscriptionInfo?.expiresIn)
                binding.subscriptionInfo.visibility = View.VISIBLE
                binding.subscriptionInfo.text = SpannableStringBuilder().apply {
                    bold {
                        append(langHelper.getStr(R.string.Product_Subscription_Limited_Html_0, expires.toString()))
                    }
                    // The spaces around this part keep it apart from the bold count before it.
                    append(" ${langHelper.getStr(R.string.Product_Subscription_Limited_Html_1)} ")
                    append("\n")
                    // With dip set to true, the size 14 is in density-independent pixels, so the
                    // last line is drawn smaller than the rest.
                    inSpans(AbsoluteSizeSpan(14, true)) {
                        append(langHelper.getStr(R.string.Product_Subscription_Limited_Html_2))
                    }
                }
            }
            ProductSubscriptionInfo.Type.expired -> {
                binding.subscriptionInfo.visibility = View.VISIBLE
                binding.subscriptionInfo.text = SpannableStringBuilder().apply {
                    bold {
                        append(langHelper.getStr(R.string.Product_Subscription_Expired_Html_0))
                    }
                    append("\n")
                    inSpans(AbsoluteSizeSpan(14, true)) {
                        append(langHelper.getStr(R.string.Product_Subscription_Expired_Html_1))
                    }
                }
            }
            else -> binding.subscriptionInfo.visibility = View.GONE
        }
    }

    /**
     * Does nothing when config has no vote. For 4.256 stars and 37 voters, the bar shows 4.256 and
     * the text gets "4.26" and "37". Null stars give 0. String.format uses the default locale, so
     * the decimal separator can be a comma.
     */
    fun showVoteSummary() {
        productViewModel.config.value?.vote?.let { surveyVote ->
            binding.ratingBar.rating = surveyVote.stars?.toFloat()?:0f
            binding.rateVotes.text = langHelper.getStr(R.string.Product_Summary_Vote_Stars_Text, String.format("%.2f", surveyVote.stars?:0.0), intOrZero(surveyVote.votingPeople).toString())
        }
    }

}
