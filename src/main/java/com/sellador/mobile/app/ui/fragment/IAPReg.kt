/*
 * Builds and runs a registration screen whose texts depend on whether the purchase held in the
 * shared IAPViewModel uses the free strategy. onCreateView looks up each required child view by
 * ID, throws if one is missing, and packs the views into an IapRegBinding. initData, which needs
 * that binding, sets the toolbar, click handlers, subtitle and a clickable website link.
 * onSheetHidden shows a completion dialog whose title, description and button text follow the same
 * free-strategy check. The binding is dropped in onDestroyView, so initData must run between view
 * creation and destruction.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.data.IAPViewModel
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QInputEditText
import com.sellador.mobile.app.ui.view.QTextView
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.DialogButtonClickListener
import androidx.viewbinding.ViewBindings
import databinding.IapRegBinding
import app.dialog.CustomDialog
import app.ui.listeners2.LoginFragment
import kotlin.jvm.internal.Ref
import app.ui.binding.ToolbarBinding
import app.util.ClickableLinkSpan
import app.util.showTitledMessage

class IAPReg : LoginFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView; initData dereferences it with !!, so
     * calling it outside that window throws.
     */
    var binding: IapRegBinding? = null
    /**
     * Scoped to the activity, so forceAction is the value other screens of the same activity
     * stored there.
     */
    private val iapViewModel: IAPViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_iap_reg, container, false)

        // Every required child view must be present in the inflated layout
        fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        // The toolbar is an included layout, so it is bound on its own through ToolbarBinding.bind
        // and stored as a nested binding.
        val bar = ViewBindings.findChildViewById<View>(root, R.id.bar) ?: missing(R.id.bar)
        val barBinding = ToolbarBinding.bind(bar)
        // The card and scroll views are only checked for presence; they are not passed into the
        // binding.
        ViewBindings.findChildViewById<CardView>(root, R.id.cardView) ?: missing(R.id.cardView)
        val doFb = ViewBindings.findChildViewById<ImageView>(root, R.id.doFb) ?: missing(R.id.doFb)
        val doGoogle = ViewBindings.findChildViewById<ImageView>(root, R.id.doGoogle) ?: missing(R.id.doGoogle)
        val doReg = ViewBindings.findChildViewById<QButton>(root, R.id.doReg) ?: missing(R.id.doReg)
        val email = ViewBindings.findChildViewById<QInputEditText>(root, R.id.email) ?: missing(R.id.email)
        val labelRegInfo1 = ViewBindings.findChildViewById<QTextView>(root, R.id.label_reg_info1) ?: missing(R.id.label_reg_info1)
        val labelRegSubtitle = ViewBindings.findChildViewById<QTextView>(root, R.id.label_reg_subtitle) ?: missing(R.id.label_reg_subtitle)
        ViewBindings.findChildViewById<NestedScrollView>(root, R.id.myScroll) ?: missing(R.id.myScroll)
        val psw = ViewBindings.findChildViewById<QInputEditText>(root, R.id.psw) ?: missing(R.id.psw)
        val psw2 = ViewBindings.findChildViewById<QInputEditText>(root, R.id.psw2) ?: missing(R.id.psw2)

        // The cast requires the layout's root to be a LinearLayoutCompat; any other root type
        // throws ClassCastException.
        val rootView = root as LinearLayoutCompat
        binding = IapRegBinding(
                rootView,
                barBinding,
                doFb,
                doGoogle,
                doReg,
                email,
                labelRegInfo1,
                labelRegSubtitle,
                psw,
                psw2)
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The views are gone after this point; clearing the field makes any later binding!! fail
        // instead of touching a destroyed hierarchy.
        binding = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        val b = binding!!
        b.bar.textTitle.setText(langHelper.getStr(R.string.IAP_reg_bar_title))
        b.bar.back.setOnClickListener(ClickDispatcher(7, this))
        bindViews(null, null, b.email, b.psw, b.psw2, b.doFb, b.doGoogle, b.doReg)

        // With no forceAction the subtitle keeps the layout's text. Both sides are lowercased, so
        // "Free" and "FREE" match alike; a null strategy picks the non-free string.
        iapViewModel.forceAction?.let { iapResult ->
            b.labelRegSubtitle.setText(langHelper.getStr(
                    if (iapResult.item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase())
                        R.string.IAP_reg_subtitle_free
                    else
                        R.string.IAP_reg_subtitle
            ))
        }
        // The website name is formatted into the info string so the span search below can find it
        // in the label.
        b.labelRegInfo1.setText(langHelper.getStr(R.string.IAP_reg_info1, langHelper.getStr(R.string.website)))

        with(b.labelRegInfo1) {
            // Each pair holds the text to make clickable and the action run on tap; here tapping
            // passes the website URL string and the website name to showTitledMessage.
            val spanArray = arrayOf(Pair(langHelper.getStr(R.string.website), object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity?.showTitledMessage(langHelper.getStr(R.string.website_url), langHelper.getStr(R.string.website))
                }
            }))
            // Turn each occurrence of the link text into a clickable span
            val spannable = SpannableString(text)
            for (span in spanArray) {
                // indexOf returns only the first match; if the link text is absent, start is -1
                // and setSpan throws IndexOutOfBoundsException.
                val start = text.toString().indexOf(span.first)
                // A link text of 7 chars found at index 20 spans 20 to 27.
                spannable.setSpan(ClickableLinkSpan(span), start, span.first.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Without LinkMovementMethod the span is drawn but taps never reach its click handler.
            movementMethod = LinkMovementMethod.getInstance()
            // SPANNABLE keeps the spans attached to the text the view stores.
            setText(spannable, TextView.BufferType.SPANNABLE)
        }
    }


    override fun onSheetHidden() {
        // The holder is handed to the button listener before the dialog exists and is filled after
        // show, so the listener can only reach the dialog once element is assigned.
        val dialogHolder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
        CustomDialog(requireContext()).run {
            setTitle(langHelper.getStr(R.string.IAP_reg_success_complete_title))
            // Uses the same case-insensitive free check as the subtitle; a null forceAction, item
            // or strategy selects the non-free text.
            setDescription(langHelper.getStr(if (iapViewModel.forceAction?.item?.strategy?.lowercase() == IapStrategy.FREE.v.lowercase())
                R.string.IAP_reg_success_complete_description_free else R.string.IAP_reg_success_complete_description))
            hideTopIcon()
            showButtons(langHelper.getStr(if (iapViewModel.forceAction?.item?.strategy?.lowercase() == IapStrategy.FREE.v.lowercase())
                R.string.IAP_reg_success_complete_button_free else R.string.IAP_reg_success_complete_button), DialogButtonClickListener(dialogHolder, 3, this@IAPReg))
            createDialogFragment(true)
        }.let {
            // Shown through childFragmentManager, so the dialog belongs to this fragment.
            it.show(childFragmentManager)
            dialogHolder.element = it
        }
    }
}
