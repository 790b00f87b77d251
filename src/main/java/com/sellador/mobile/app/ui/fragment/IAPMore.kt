/*
 * Shows the details of one purchasable plan, picked from the prices held by an activity-scoped
 * view model. onCreateView inflates the layout and builds the binding by hand, initView picks the
 * plan from the navigation arguments, and initData fills the feature list, price labels, title
 * lines and action button from it. initData reads both item and binding, so it only works after
 * onCreateView has set the binding and initView has assigned item.
 */
package com.sellador.mobile.app.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.IAPViewModel
import com.sellador.mobile.app.data.IapDuration
import com.sellador.mobile.app.data.IapItemDetail
import com.sellador.mobile.app.data.IapMoreItem
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.ui.adapter.RvIapMore
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import databinding.FragmentIapMoreBinding
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.IapMoreArgs
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency

class IAPMore : BaseProductFragment() {

    private lateinit var item: IapItemDetail
    /**
     * The Lazy from activityViewModels is kept as a public field and the private viewModel
     * delegates to it. The model is scoped to the hosting activity, so other fragments of that
     * activity see the same prices.
     */
    @JvmField val iapViewModel = activityViewModels<IAPViewModel>()
    private val viewModel by iapViewModel
    /** The plan shown here; DispatchClickListener 7 makes it the one to buy. */
    val forceAction get() = item
    private val navArgs: IapMoreArgs by navArgs()
    /**
     * Set only when every required view is found in onCreateView. Each use in initData goes
     * through !!, so initData throws if the lookup never completed.
     */
    private var binding: FragmentIapMoreBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_iap_more, container, false)
        // required child views are looked up in order; the first missing one is reported by its resource name
        var id = R.id.back
        // return@lookup leaves only this run block. id is left pointing at the first view that was
        // not found, and that id is what the exception below reports; the return inside exits
        // onCreateView on success.
        run lookup@{
            val back = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = R.id.cardView
            // cardView and dialog_layout must exist, but they are not passed into the binding.
            ViewBindings.findChildViewById<View>(view, id) as CardView? ?: return@lookup
            id = R.id.dialog_layout
            ViewBindings.findChildViewById<View>(view, id) as LinearLayoutCompat? ?: return@lookup
            id = R.id.goNext
            val goNext = ViewBindings.findChildViewById<View>(view, id) as QButton? ?: return@lookup
            id = R.id.img
            val img = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@lookup
            id = R.id.lbl_line1
            val lblLine1 = ViewBindings.findChildViewById<View>(view, id) as QTextView? ?: return@lookup
            id = R.id.lbl_line2
            val lblLine2 = ViewBindings.findChildViewById<View>(view, id) as QTextView? ?: return@lookup
            id = R.id.lbl_old_price
            val lblOldPrice = ViewBindings.findChildViewById<View>(view, id) as QTextView? ?: return@lookup
            id = R.id.lbl_price_part1
            val lblPricePart1 = ViewBindings.findChildViewById<View>(view, id) as QTextView? ?: return@lookup
            id = R.id.lbl_price_part2
            val lblPricePart2 = ViewBindings.findChildViewById<View>(view, id) as QTextView? ?: return@lookup
            id = R.id.list
            val list = ViewBindings.findChildViewById<View>(view, id) as RecyclerView? ?: return@lookup
            // A root of any other type fails here with ClassCastException instead of the
            // missing-view exception.
            val root = view as NestedScrollView
            binding = FragmentIapMoreBinding(
                root, back, goNext, img, lblLine1, lblLine2,
                lblOldPrice, lblPricePart1, lblPricePart2, list
            )
            return root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // first throws NoSuchElementException when nothing matches. With an empty purchaseType argument
        // the demo entry is picked instead of matching on purchase type.
        item = viewModel.prices.first { price ->
            if (navArgs.purchaseType.isNotEmpty()) {
                price.item.purchaseType == navArgs.purchaseType
            } else {
                price.demo
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        binding!!.back.setOnClickListener {
            activity?.onBackPressed()
        }

        //list
        val list = arrayListOf(
            IapMoreItem(
                true,
                langHelper.getStr(
                    R.string.IAP_more_1,
                    NumberFormat.getNumberInstance().format(item.countQuestions ?: 0),
                ),
            ),
            IapMoreItem(
                true,
                langHelper.getStr(
                    R.string.IAP_more_2,
                    NumberFormat.getNumberInstance().format(item.countTests ?: 0),
                ),
            ),
            IapMoreItem(
                true,
                langHelper.getStr(R.string.IAP_more_3),
            ),
            IapMoreItem(
                true,
                langHelper.getStr(R.string.IAP_more_4),
            ),
            IapMoreItem(
                !item.demo,
                langHelper.getStr(R.string.IAP_more_5),
            ),
        )
        // Bundle rows are tiered: row 6 is flagged for category or super category plans, and row 7
        // only for super category plans.
        if (item.isBundle()) {
            list.add(
                IapMoreItem(
                    (item.isCategory() || item.isSuperCategory()),
                    langHelper.getStr(R.string.IAP_more_6_bundle),
                )
            )
            list.add(
                IapMoreItem(
                    item.isSuperCategory(),
                    langHelper.getStr(R.string.IAP_more_7_bundle),
                )
            )
        }
        // Product rows widen with duration. A yearly plan gets rows 6 and 7 flagged and row 8 not;
        // a monthly plan only row 6; lifetime gets all three.
        if (item.isProduct()) {
            list.add(
                IapMoreItem(
                    (item.isLifeTime() || item.isMonth() || item.isYear()),
                    langHelper.getStr(R.string.IAP_more_6_product),
                )
            )
            list.add(
                IapMoreItem(
                    (item.isLifeTime() || item.isYear()),
                    langHelper.getStr(R.string.IAP_more_7_product),
                )
            )
            list.add(
                IapMoreItem(
                    item.isLifeTime(),
                    langHelper.getStr(R.string.IAP_more_8_product),
                )
            )
        }

        // list
        binding!!.list.layoutManager =
            LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.VERTICAL
            }
        binding!!.list.setHasFixedSize(false)
        // The list sits inside the NestedScrollView root, so its own nested scrolling is turned
        // off and the page scrolls as a whole.
        binding!!.list.isNestedScrollingEnabled = false
        val adapter = RvIapMore(list)
        binding!!.list.adapter = adapter
        binding!!.list.itemAnimator = null

        //goNext
        binding!!.goNext.setOnClickListener(DispatchClickListener(7, this))

        // price
        val color_yellow = ContextCompat.getColor(App.applicationContext(), R.color.yellow)
        val color_primary = ContextCompat.getColor(App.applicationContext(), R.color.colorPrimary)
        val color_black = ContextCompat.getColor(App.applicationContext(), R.color.black)
        // The strike-through bit is ORed in, so the label's other paint flags are kept.
        binding!!.lblOldPrice.paintFlags =
            binding!!.lblOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding!!.img.setImageResource(item.iconName())
        // with a promo price the regular price is shown struck through
        val price_old = if (item.detail_promo != null) {
            item.detail
        } else {
            null
        }
        val price_promo = if (item.detail_promo != null) {
            item.detail_promo
        } else {
            item.detail
        }
        // Splits micros into whole units and two truncated decimal digits. For example, 12_990_000
        // gives part1 12 and part2 99, shown as symbol + "12." and "99". 1_050_000 gives 1 and 5,
        // which is padded to "05". An exact 5_000_000 gives part2 0, so part2 is blank while part1
        // still ends with the separator.
        try {
            // Currency.getInstance throws on a null or unknown code. The catch then shows the
            // store's preformatted string in part1 instead.
            val currency = Currency.getInstance(price_promo?.amount()?.currencyCode)
            val micros = price_promo?.amount()?.micros ?: 0L
            val part1 = (micros / 1_000_000).toInt()
            val part2 = ((micros % 1_000_000) / 10_000).toInt()
            val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
            decimalFormatSymbols.setCurrency(currency)
            // currency.symbol follows the default locale, and the separator comes from the default
            // locale's symbols.
            binding!!.lblPricePart1.text =
                "${currency.symbol}$part1${decimalFormatSymbols.decimalSeparator}"
            binding!!.lblPricePart2.text = if (part2 > 0) {
                part2.toString().padStart(2, '0')
            } else {
                ""
            }
        } catch (ex: Exception) {
            binding!!.lblPricePart1.text = price_promo?.amount()?.formatted ?: ""
            binding!!.lblPricePart2.text = ""
        }
        if (price_old != null) {
            binding!!.lblOldPrice.visibility = View.VISIBLE
            try {
                val currencyOld = Currency.getInstance(price_old.amount()?.currencyCode)
                val microsOld = price_old.amount()?.micros ?: 0L
                val part1Old = (microsOld / 1_000_000).toInt()
                val part2Old = ((microsOld % 1_000_000) / 10_000).toInt()
                val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
                decimalFormatSymbols.setCurrency(currencyOld)
                // Unlike the promo price, the old price always shows two decimals, even when they
                // are 00.
                binding!!.lblOldPrice.text =
                    "${currencyOld.symbol}$part1Old${decimalFormatSymbols.decimalSeparator}${part2Old.toString().padStart(2, '0')}"
            } catch (ex: Exception) {
                binding!!.lblOldPrice.text = price_old.amount()?.formatted ?: ""
            }
        } else {
            binding!!.lblOldPrice.visibility = View.GONE
        }
        // Strategies are compared case-insensitively. A null or unmatched strategy takes neither
        // branch, so both lines keep their layout text.
        if (item.item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase() ||
            item.item.strategy?.lowercase() == IapStrategy.BUNDLE.v.lowercase()
        ) {
            binding!!.lblLine1.text = item.name ?: ""
            binding!!.lblLine2.visibility = View.GONE
        } else if (item.item.strategy?.lowercase() == IapStrategy.PRODUCT.v.lowercase()) {
            binding!!.lblLine1.text =
                langHelper.getStr(R.string.IAP_card_unlimited_access)
            binding!!.lblLine2.visibility = View.VISIBLE
            // Any duration other than the three known values is shown as its raw text.
            when (item.item.duration) {
                IapDuration.MONTH.v -> langHelper.getStr(R.string.IAP_card_validity_1month)
                IapDuration.YEAR.v -> langHelper.getStr(R.string.IAP_card_validity_1year)
                IapDuration.UNLIMITED.v -> langHelper.getStr(R.string.IAP_card_validity_lifetime)
                else -> item.item.duration?.toString()
            }.let {
                binding!!.lblLine2.text = it
            }
        }
        // This runs after the price and line texts above and overrides them. Demo is tested first,
        // so a demo plan with the free strategy still gets the demo texts and the primary-colored
        // button, while every other case gets a yellow button.
        if (item.demo) {
            binding!!.lblLine1.text =
                langHelper.getStr(R.string.IAP_card_demo)
            binding!!.lblLine2.visibility = View.GONE
            binding!!.lblPricePart1.text =
                langHelper.getStr(R.string.IAP_card_demo_price)
            binding!!.lblPricePart2.text = ""
            binding!!.goNext.text =
                langHelper.getStr(R.string.IAP_card_demo_continue)
            binding!!.goNext.backgroundTintList = ColorStateList.valueOf(color_primary)
        } else if (item.item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase()) {
            binding!!.lblLine1.text = item.name ?: ""
            binding!!.lblLine2.visibility = View.GONE
            binding!!.lblPricePart1.text =
                langHelper.getStr(R.string.IAP_card_demo_price)
            binding!!.lblPricePart2.text = ""
            binding!!.goNext.text =
                langHelper.getStr(R.string.IAP_free_button)
            binding!!.goNext.backgroundTintList = ColorStateList.valueOf(color_yellow)
        } else {
            binding!!.goNext.text =
                langHelper.getStr(R.string.IAP_card_buy)
            binding!!.goNext.backgroundTintList = ColorStateList.valueOf(color_yellow)
        }
        // The most-popular plan shows its price in yellow, and every other plan shows it in black.
        binding!!.lblPricePart1.setTextColor(if (item.isMostPopular()) color_yellow else color_black)
        binding!!.lblPricePart2.setTextColor(if (item.isMostPopular()) color_yellow else color_black)
    }
}
