/*
 * Shows the login form and passes its views to bindViews from LoginFragment. onCreateView checks
 * each required child of the layout, wraps the bar in a ToolbarBinding and stores the pieces in a
 * FormLayoutBinding. initData then wires the back button and hands the form views on.
 * onSheetHidden leaves the login flow by closing the task's activities and opening MainActivity.
 * binding is set only between onCreateView and onDestroyView.
 */
package com.sellador.mobile.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.sellador.mobile.app.ui.activity.MainActivity
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QInputEditText
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import app.ui.binding.FormLayoutBinding
import app.util.setNewDocumentFlag
import app.util.setSingleTopFlag
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.LoginFragment
import pl.droidsonroids.gif.GifImageView
import app.ui.binding.ToolbarBinding

class FragmentLogin : LoginFragment() {

    /**
     * Holds the form views; null before onCreateView and after onDestroyView, so initData must run
     * within that span.
     */
    var binding: FormLayoutBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        // Each required child is checked in turn; the last id tried names the missing view
        var missingId = R.id.bar
        val bar = ViewBindings.findChildViewById<View>(view, R.id.bar)
        if (bar != null) {
            // The bar is bound as its own ToolbarBinding so initData can reach its backButton.
            val toolbar = ToolbarBinding.bind(bar)
            missingId = R.id.contentScroll
            // contentScroll, logo and wave are only checked for presence; they are not kept in the
            // binding.
            if (ViewBindings.findChildViewById<ScrollView>(view, R.id.contentScroll) != null) {
                missingId = R.id.doFb
                val fbButton = ViewBindings.findChildViewById<ImageView>(view, R.id.doFb)
                if (fbButton != null) {
                    missingId = R.id.doGoogle
                    val googleButton = ViewBindings.findChildViewById<ImageView>(view, R.id.doGoogle)
                    if (googleButton != null) {
                        missingId = R.id.doLogin
                        val loginButton = ViewBindings.findChildViewById<QButton>(view, R.id.doLogin)
                        if (loginButton != null) {
                            missingId = R.id.email
                            val emailInput = ViewBindings.findChildViewById<QInputEditText>(view, R.id.email)
                            if (emailInput != null) {
                                missingId = R.id.logo
                                if (ViewBindings.findChildViewById<ImageView>(view, R.id.logo) != null) {
                                    missingId = R.id.psw
                                    val passwordInput = ViewBindings.findChildViewById<QInputEditText>(view, R.id.psw)
                                    if (passwordInput != null) {
                                        missingId = R.id.pswLost
                                        val passwordLost = ViewBindings.findChildViewById<QTextView>(view, R.id.pswLost)
                                        if (passwordLost != null) {
                                            missingId = R.id.wave
                                            if (ViewBindings.findChildViewById<GifImageView>(view, R.id.wave) != null) {
                                                // The cast throws ClassCastException if the layout
                                                // root is not a ConstraintLayout.
                                                val root = view as ConstraintLayout
                                                binding = FormLayoutBinding(
                                                    root, toolbar, fbButton, googleButton, loginButton,
                                                    emailInput, passwordInput, passwordLost
                                                )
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
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Throws NullPointerException if called before onCreateView or after onDestroyView.
        val binding = this.binding!!
        binding.toolbar.backButton.setOnClickListener(DispatchClickListener(2, this))
        // Argument order matters: pswLost, doLogin, email and psw come first, then the doFb and
        // doGoogle image views, with two slots passed as null.
        bindViews(
            binding.pswLost,
            binding.doLogin,
            binding.email,
            binding.psw,
            null,
            binding.doFb,
            binding.doGoogle,
            null
        )
    }

    /**
     * Does nothing when baseActivity is null. Otherwise finishAffinity closes this activity and
     * those below it in the task that share its affinity. MainActivity then starts with single-top
     * and new-document flags. The transition uses no enter animation and splashfadeout on exit.
     */
    override fun onSheetHidden() {
        baseActivity?.apply {
            finishAffinity()
            val intent = Intent(this, MainActivity::class.java)
            intent.setSingleTopFlag()
            intent.setNewDocumentFlag()
            startActivity(intent)
            overridePendingTransition(0, R.anim.splashfadeout)
        }
    }
}
