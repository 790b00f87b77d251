/*
 * Shows a country dropdown whose selection re-labels the start screen in that country's language.
 * The view model's country list is observed through a CountyLoadHandler wrapping this fragment,
 * and loading is then requested in initData. Dropdown item clicks go to a CountyItemClickListener
 * and submit clicks to a DispatchClickListener, both handed this fragment. The binding exists only
 * between onCreateView and onDestroyView, and every method that uses it dereferences it with !!.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.transition.TransitionInflater
import app.ui.binding.DropdownLayoutBinding
import com.sellador.mobile.app.data.CountyItem
import com.sellador.mobile.app.data.MainViewModel
import com.easyquizzz.mobile.app.R
import app.ui.listeners2.CountyItemClickListener
import app.ui.listeners2.CountyLoadHandler
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.SwitchingLiveDataObserver
import app.ui.listeners2.BaseProductFragment

class FragmentStartStart : BaseProductFragment() {
	val viewModel: MainViewModel by viewModels()
	var county: CountyItem? = null
	var binding: DropdownLayoutBinding? = null
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View {
		return DropdownLayoutBinding.inflate(inflater, container,false).apply {
			binding = this
			// Sets the animation used when this fragment leaves by being popped.
			returnTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.move)
		}.root
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// Dropping the binding releases the view tree, and any later binding!! call throws.
		binding = null
	}
	
	override fun initView() {
		viewModel.countries.observe(this, SwitchingLiveDataObserver(2, CountyLoadHandler(this)))
	}
	
	override fun initData(bundle: Bundle?) {
		binding!!.apply {
			submitButton.setOnClickListener(DispatchClickListener(3, this@FragmentStartStart))
			dropdown.setOnItemClickListener(CountyItemClickListener(this@FragmentStartStart))
		}
		// Loaded countries come back through the countries observer set in initView, not as a
		// return value.
		viewModel.loadCountries()
	}
	
	/**
	 * Does nothing while county is null; otherwise its language must be non-null or each !!
	 * throws.
	 */
	fun updateLabels() {
		county?.let {
			binding!!.apply {
				secondLabel.text = langHelper.getStr(R.string.Start_Title, emptyArray<String>(), it.language!!)
				firstLabel.text = langHelper.getStr(R.string.Start_Message, emptyArray<String>(), it.language!!)
				submitButton.text = langHelper.getStr(R.string.Start_Button, emptyArray<String>(), it.language!!)
			}
		}
	}
}
