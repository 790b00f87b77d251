/*
 * Offers anonymous entry, login and an optional back button, each wired to a click listener that
 * gets this fragment and a numeric code. The binding is kept only between onCreateView and
 * onDestroyView, so initData must run while the view exists.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.FragmentStartTypeBinding
import com.sellador.mobile.app.App
import com.easyquizzz.mobile.app.R
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.ClickHandler2
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.BaseProductFragment

class FragmentStartType : BaseProductFragment() {
	var binding: FragmentStartTypeBinding? = null
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return FragmentStartTypeBinding.inflate(inflater, container, false).apply {
			binding = this
		}.root
	}
	override fun initView() {}
	override fun initData(bundle: Bundle?) {
		binding!!.apply {
			goAnon.setOnClickListener(DispatchClickListener(4, this@FragmentStartType))
			goLogin.setOnClickListener(ClickHandler2(3, this@FragmentStartType))
			binding!!.bar.back.apply {
				// Shows the back button only when the integer resource v is above 2; GONE also
				// removes its space from the layout.
				visibility = if (App.AppContextHolder.instance().resources.getInteger(R.integer.v) > 2) View.VISIBLE else View.GONE
				setOnClickListener(ClickDispatcher(4, this@FragmentStartType))
			}
		}
	}
	override fun onDestroyView() {
		super.onDestroyView()
		// Clearing the binding releases the views, and a later initData call would throw on
		// binding!!.
		binding = null
	}
}
