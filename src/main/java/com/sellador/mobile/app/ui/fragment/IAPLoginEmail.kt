/*
 * Shows the email and password login step for an in-app purchase. onCreateView checks each
 * required child view by id and builds an InputLayoutBinding, or throws with the name of the
 * missing view. initData sets the toolbar title and back listener, and hands pswLost, doLogin,
 * email, psw, doFb and doGoogle to the base class's bindViews. It also picks the free or paid
 * subtitle from the activity-scoped IAPViewModel's forceAction. Hiding the sheet returns
 * navigation to IAPList.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.ui.listeners2.FragmentClickListener
import app.ui.listeners2.LoginFragment
import app.ui.binding.InputLayoutBinding
import com.sellador.mobile.app.data.IAPViewModel
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QInputEditText
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import app.ui.binding.ToolbarBinding

class IAPLoginEmail: LoginFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; the getter below throws a
     * NullPointerException outside that span.
     */
    private var _binding: InputLayoutBinding?= null
    private val binding get()= _binding!!
    /**
     * Scoped to the host activity, so it is the same instance that earlier screens in that
     * activity used to set forceAction.
     */
    private val iapViewModel: IAPViewModel by activityViewModels()

    /**
     * The lookups are nested, and id is updated before each one, so the exception names the first
     * missing view; myScroll is checked but is not stored in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_iap_login_email, container, false)
        // Id of the view looked up last; named in the error when that view is missing
        var id = R.id.bar
        val bar = ViewBindings.findChildViewById<View>(view, R.id.bar)
        if (bar != null) {
            val toolbar = ToolbarBinding.bind(bar)
            id = R.id.doFb
            val doFb = ViewBindings.findChildViewById<ImageView>(view, R.id.doFb)
            if (doFb != null) {
                id = R.id.doGoogle
                val doGoogle = ViewBindings.findChildViewById<ImageView>(view, R.id.doGoogle)
                if (doGoogle != null) {
                    id = R.id.doLogin
                    val doLogin = ViewBindings.findChildViewById<QButton>(view, R.id.doLogin)
                    if (doLogin != null) {
                        id = R.id.email
                        val email = ViewBindings.findChildViewById<QInputEditText>(view, R.id.email)
                        if (email != null) {
                            id = R.id.label_login_email_subtitle
                            val loginEmailSubtitle = ViewBindings.findChildViewById<QTextView>(view, R.id.label_login_email_subtitle)
                            if (loginEmailSubtitle != null) {
                                id = R.id.myScroll
                                if (ViewBindings.findChildViewById<NestedScrollView>(view, R.id.myScroll) != null) {
                                    id = R.id.psw
                                    val psw = ViewBindings.findChildViewById<QInputEditText>(view, R.id.psw)
                                    if (psw != null) {
                                        id = R.id.pswLost
                                        val pswLost = ViewBindings.findChildViewById<QTextView>(view, R.id.pswLost)
                                        if (pswLost != null) {
                                            // The cast requires the inflated root to be a
                                            // LinearLayoutCompat.
                                            val root = view as LinearLayoutCompat
                                            _binding = InputLayoutBinding(root, toolbar, doFb, doGoogle, doLogin, email,
                                                loginEmailSubtitle, psw, pswLost)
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
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is gone.
        _binding = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        binding.toolbar.titleText.text = langHelper.getStr(R.string.IAP_login_email_bar_title)
        binding.toolbar.backButton.setOnClickListener(
            FragmentClickListener(3, this)
        )

        // The first, fifth and eighth slots are null; only the views shown here are handed to the
        // base class.
        bindViews(binding.pswLost, binding.doLogin, binding.email, binding.psw, null, binding.doFb, binding.doGoogle, null);

        iapViewModel.forceAction?.let {
            // The FREE comparison ignores case. A null strategy selects the non-free subtitle, and
            // a null forceAction leaves the subtitle as the layout sets it.
            binding.labelLoginEmailSubtitle.setText( langHelper.getStr(if (it.item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase()) R.string.IAP_login_email_subtitle_free else R.string.IAP_login_email_subtitle) )
        }
    }

    override fun onSheetHidden() {
        // Pops back to IAPList while keeping IAPList on the stack, as IAPLogin does.
        NavHostFragment.findNavController(this).popBackStack(R.id.IAPList, false)
    }
}
