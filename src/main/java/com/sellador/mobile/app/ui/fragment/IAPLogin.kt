/*
 * Shows the login screen for an in-app purchase option. onCreateView inflates the layout, checks
 * each required child view by id and builds an OptionsLayoutBinding, or throws with the resource
 * name of the missing id. initData wires the toolbar and login buttons to listeners. When the
 * activity-scoped IAPViewModel holds a forceAction, initData also fills in its current price, an
 * optional struck-through old price, its name, its validity period and the free or paid login
 * texts. The binding exists only between onCreateView and onDestroyView, and hiding the sheet pops
 * navigation back to the IAPList destination.
 */
package com.sellador.mobile.app.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.FragmentClickListener
import app.ui.listeners2.LoginFragment
import app.ui.binding.OptionsLayoutBinding
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.IAPViewModel
import com.sellador.mobile.app.data.IapDuration
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import java.text.DecimalFormatSymbols
import java.util.Currency
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.ClickHandler2
import app.util.underlineText
import app.ui.binding.ToolbarBinding

class IAPLogin : LoginFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter below throws a
     * NullPointerException if it is read outside that span.
     */
    private var _binding: OptionsLayoutBinding?= null
    private val binding get()= _binding!!
    /**
     * Lazy handle to the IAPViewModel scoped to the host activity, so fragments in the same
     * activity share one instance and its forceAction; viewModel below delegates to this same
     * handle.
     */
    @JvmField val iapViewModel = activityViewModels<IAPViewModel>()
    val viewModel: IAPViewModel by iapViewModel

    /**
     * Each lookup runs only if the one before it found its view, and id is set just before each
     * lookup, so the exception at the end names the first view that is missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_iap_login, container, false)
        // Id of the view looked up last; named in the error when that view is missing
        var id = R.id.bar
        val bar = ViewBindings.findChildViewById<View>(view, R.id.bar)
        if (bar != null) {
            val toolbar = ToolbarBinding.bind(bar)
            id = R.id.doEmail
            val doEmail = ViewBindings.findChildViewById<QButton>(view, R.id.doEmail)
            if (doEmail != null) {
                id = R.id.doFb
                val doFb = ViewBindings.findChildViewById<QButton>(view, R.id.doFb)
                if (doFb != null) {
                    id = R.id.doGoogle
                    val doGoogle = ViewBindings.findChildViewById<QButton>(view, R.id.doGoogle)
                    if (doGoogle != null) {
                        id = R.id.goReg
                        val goReg = ViewBindings.findChildViewById<QButton>(view, R.id.goReg)
                        if (goReg != null) {
                            id = R.id.label_login_subtitle
                            val loginSubtitle = ViewBindings.findChildViewById<QTextView>(view, R.id.label_login_subtitle)
                            if (loginSubtitle != null) {
                                id = R.id.label_login_type_title
                                val loginTypeTitle = ViewBindings.findChildViewById<QTextView>(view, R.id.label_login_type_title)
                                if (loginTypeTitle != null) {
                                    id = R.id.lbl_edit
                                    val lblEdit = ViewBindings.findChildViewById<QTextView>(view, R.id.lbl_edit)
                                    if (lblEdit != null) {
                                        id = R.id.lbl_line1
                                        val lblLine1 = ViewBindings.findChildViewById<QTextView>(view, R.id.lbl_line1)
                                        if (lblLine1 != null) {
                                            id = R.id.lbl_line2
                                            val lblLine2 = ViewBindings.findChildViewById<QTextView>(view, R.id.lbl_line2)
                                            if (lblLine2 != null) {
                                                id = R.id.lbl_old_price
                                                val lblOldPrice = ViewBindings.findChildViewById<QTextView>(view, R.id.lbl_old_price)
                                                if (lblOldPrice != null) {
                                                    id = R.id.lbl_price_part1
                                                    val lblPricePart1 = ViewBindings.findChildViewById<QTextView>(view, R.id.lbl_price_part1)
                                                    if (lblPricePart1 != null) {
                                                        id = R.id.lbl_price_part2
                                                        val lblPricePart2 = ViewBindings.findChildViewById<QTextView>(view, R.id.lbl_price_part2)
                                                        if (lblPricePart2 != null) {
                                                            id = R.id.lbl_promo_yes
                                                            // lbl_promo_yes must exist in the layout, but it is
                                                            // only checked and is not passed into the binding.
                                                            if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.lbl_promo_yes) != null) {
                                                                id = R.id.myScroll
                                                                // myScroll is required in the same way and is also
                                                                // left out of the binding.
                                                                if (ViewBindings.findChildViewById<NestedScrollView>(view, R.id.myScroll) != null) {
                                                                    // The cast requires the layout's root element to be
                                                                    // a LinearLayoutCompat; any other root type throws
                                                                    // ClassCastException.
                                                                    val root = view as LinearLayoutCompat
                                                                    _binding = OptionsLayoutBinding(root, toolbar, doEmail, doFb, doGoogle, goReg,
                                                                        loginSubtitle, loginTypeTitle, lblEdit, lblLine1, lblLine2, lblOldPrice,
                                                                        lblPricePart1, lblPricePart2)
                                                                    return root
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the int id into its
        // readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references after the view is destroyed, so the binding does not outlive
        // the fragment's view.
        _binding = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both colours are resolved once up front and are used later to tint the price labels
        // depending on isMostPopular.
        val colorYellow = ContextCompat.getColor(App.AppContextHolder.context, R.color.yellow);
        val colorBlack = ContextCompat.getColor(App.AppContextHolder.context, R.color.black);

        binding.toolbar.titleText.text = langHelper.getStr(R.string.IAP_login_bar_title)
        binding.toolbar.backButton.setOnClickListener(
            FragmentClickListener(2, this)
        )

        // Only doFb and doGoogle are passed to the base class here; every other slot is null.
        bindViews(null, null, null, null, null, binding.doFb, binding.doGoogle, null);

        binding.doEmail.setOnClickListener(ClickHandler2(5, this))
        binding.goReg.setOnClickListener(DispatchClickListener(6, this));
        binding.lblEdit.underlineText();
        // Passes 6, as goReg does, but through a different listener class.
        binding.lblEdit.setOnClickListener(ClickDispatcher(6, this));

        // If forceAction is null, the price, name, validity and subtitle labels keep whatever the
        // layout gives them.
        viewModel.forceAction?.let {
            // With a promo detail, the promo becomes the shown price and detail becomes the old
            // price; without one, detail is the shown price and no old price appears.
            val detailPromo =
                if (it.detail_promo!= null)
                    it.detail_promo
                else
                    it.detail
            val detail =
                if (it.detail_promo!= null)
                    it.detail
                else
                    null
            // Whole units and separator go to the first label, cents to the second
            try {
                // Currency.getInstance throws for a null or unknown currency code, which sends
                // control to the catch below, where the store's preformatted text is shown
                // instead.
                val currency = Currency.getInstance(detailPromo?.amount()?.currency)
                val micros: Long = detailPromo?.amount()?.micros ?: 0;
                val amount: Double = micros.toDouble() / 1_000_000.0;
                val currencyUnit: Int = amount.toInt();
                // Example: micros 12_990_000 gives amount 12.99, currencyUnit 12 and cents 990_000
                // / 10_000 = 99. Sub-cent digits are dropped, so 12_995_000 also gives 99.
                val cents: Int = (micros % 1_000_000 / 10_000).toInt();

                // The decimal separator comes from the default locale, while the symbol comes from
                // the Currency object.
                val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
                decimalFormatSymbols.currency = currency
                // For the example and a locale that uses a dot, the first label reads symbol +
                // "12.", and the cents go to the second label.
                binding.lblPricePart1.setText(currency.symbol + currencyUnit + decimalFormatSymbols.decimalSeparator)
                // Zero cents leave the second label empty, for example 5_000_000 micros. Otherwise
                // the cents are padded to two digits, so 3 becomes "03".
                binding.lblPricePart2.setText( if (cents > 0) cents.toString().padStart(2, '0') else "")
            } catch (e: Exception) {
                // Fallback to the amount's own text, or an empty string when the amount or its
                // text is null.
                binding.lblPricePart1.setText(detailPromo?.amount()?.text ?: "")
                binding.lblPricePart2.setText("")
            }

            if (detail != null) {
                // OR-ing the flags keeps the label's existing paint flags and adds the
                // strike-through.
                binding.lblOldPrice.setPaintFlags(binding.lblOldPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                binding.lblOldPrice.setVisibility(View.VISIBLE)

                try {
                    val currency = Currency.getInstance(detail.amount()?.currency)
                    val micros: Long = detail.amount()?.micros ?: 0;
                    val amount: Double = micros.toDouble() / 1_000_000.0;
                    val currencyUnit: Int = amount.toInt();
                    val cents: Int = (micros % 1_000_000 / 10_000).toInt();

                    val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
                    decimalFormatSymbols.currency = currency
                    // Unlike the current price, the cents here are always shown and padded, so
                    // 20_000_000 micros reads as symbol + "20" + separator + "00".
                    binding.lblOldPrice.setText(currency.symbol + currencyUnit + decimalFormatSymbols.decimalSeparator + cents.toString().padStart(2, '0') )
                } catch (e: Exception) {
                    binding.lblOldPrice.setText(detail.amount()?.text ?:"")
                }
            } else {
                // Hidden with GONE, so the label takes no space when there is no old price.
                binding.lblOldPrice.setVisibility(View.GONE)
            }

            // Most-popular options show their price in yellow; all others show it in black.
            binding.lblPricePart1.setTextColor(if (it.isMostPopular()) colorYellow else colorBlack)
            binding.lblPricePart2.setTextColor(if (it.isMostPopular()) colorYellow else colorBlack)
            binding.lblLine1.setText(it.name ?: "")
            binding.lblLine2.setVisibility(View.VISIBLE)
            binding.lblLine2.setText(
                when {
                    // Known durations map to localized validity texts. Any other value is shown as
                    // its raw number.
                    it.item.duration == IapDuration.YEAR.v -> langHelper.getStr(R.string.IAP_card_validity_1year)
                    it.item.duration == IapDuration.MONTH.v -> langHelper.getStr(R.string.IAP_card_validity_1month)
                    it.item.duration == IapDuration.UNLIMITED.v -> langHelper.getStr(R.string.IAP_card_validity_lifetime)
                    else -> it.item.duration?.toString()
                }
            )
            // The strategy is compared case-insensitively against FREE. A null strategy falls
            // through to the paid subtitle and title strings.
            binding.labelLoginSubtitle.setText( langHelper.getStr(if (it.item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase()) R.string.IAP_login_subtitle_free else R.string.IAP_login_subtitle) )
            binding.labelLoginTypeTitle.setText( langHelper.getStr(if (it.item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase()) R.string.IAP_login_type_title_free else R.string.IAP_login_type_title) )
        }
    }

    override fun onSheetHidden() {
        // Pops back to IAPList and keeps IAPList itself on the stack, because inclusive is false.
        // If IAPList is not on the back stack, nothing is popped.
        NavHostFragment.findNavController(this).popBackStack(R.id.IAPList, false)
    }
}
