/*
 * Runs the exam configuration screen: a toolbar, a random-order switch, a reset action and a start
 * button. onCreateView looks up each required view, throws if one is missing, and stores the views
 * in a ProdConfigExamBinding that stays valid until onDestroyView. initView subscribes handlers to
 * the save, reset, tests and config live data of the activity-scoped ProductViewModel. initData
 * wires the clicks and enables the random switch only when the loaded config has exam settings.
 * syncRandomSwitch then copies the stored random flag into the switch.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.ui.view.ConfigItem
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.ResponseObserver
import app.ui.listeners.ResultObserver
import app.ui.listeners.ClickHandler2
import androidx.viewbinding.ViewBindings
import databinding.ProdConfigExamBinding
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.ExamCheckListener
import app.ui.listeners2.ExamConfigObserver
import app.ui.listeners2.SwitchingLiveDataObserver
import app.ui.callbacks.CallbackDispatcher
import app.ui.binding.ToolbarBinding

class ProdConfigurationExam : BaseProductFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView; initData and syncRandomSwitch both use
     * !!, so they must run inside that window.
     */
    var binding: ProdConfigExamBinding? = null

    val productViewModel: ProductViewModel by activityViewModels()

    /**
     * A single listener instance is created with the fragment and attached again each time
     * initData finds exam settings.
     */
    val checkedChangeListener = ExamCheckListener(0, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_prod_config_exam, container, false)

        // Every required child view must be present in the inflated layout
        fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        val bar = ViewBindings.findChildViewById<View>(root, R.id.bar) ?: missing(R.id.bar)
        val barBinding = ToolbarBinding.bind(bar)
        val configRandom = ViewBindings.findChildViewById<ConfigItem>(root, R.id.configRandom) ?: missing(R.id.configRandom)
        val resetConfig = ViewBindings.findChildViewById<QTextView>(root, R.id.resetConfig) ?: missing(R.id.resetConfig)
        val startExam = ViewBindings.findChildViewById<QButton>(root, R.id.startExam) ?: missing(R.id.startExam)
        val voteFragment = ViewBindings.findChildViewById<FragmentContainerView>(root, R.id.voteFragment) ?: missing(R.id.voteFragment)

        // The cast requires the layout's root to be a LinearLayoutCompat.
        val rootView = root as LinearLayoutCompat
        binding = ProdConfigExamBinding(
                rootView,
                barBinding,
                configRandom,
                resetConfig,
                startExam,
                voteFragment
        )

        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun initView() {
        productViewModel.configSave.observe(this, ResponseObserver(ResponseObserver.PRODUCT_CONFIG_EXAM_RESPONSE, this))
        productViewModel.configReset.observe(this, CallbackDispatcher(5, this))
        productViewModel.tests.observe(this, ResultObserver(2, this))
        // The config observer is wrapped in a SwitchingLiveDataObserver; all four observers use
        // the fragment's lifecycle, not the view's.
        productViewModel.config.observe(this, SwitchingLiveDataObserver(4, ExamConfigObserver(this)))
    }

    override fun initData(savedInstanceState: Bundle?) {
        val b = binding!!
        b.bar.back.setOnClickListener(ClickHandler2(7, this))
        // The title is empty when no mode is set or its title() is null.
        b.bar.textTitle.setText(productViewModel.currenMode.value?.title() ?: "")
        b.startExam.setOnClickListener(DispatchClickListener(8, this))
        b.resetConfig.setOnClickListener(ClickDispatcher(8, this))

        // The random switch is only usable when the configuration has exam settings
        val result = productViewModel.config.value?.result
        // Both result and exam must be present; otherwise the switch keeps its layout state and
        // gets no change listener.
        if (result != null && result.exam != null) {
            binding!!.configRandom.apply {
                itemEnabled = true
                setOnCheckedChangeListener(checkedChangeListener)
            }
        }
        // Runs after the listener is attached, so the switch shows the stored value as soon as the
        // screen opens.
        syncRandomSwitch()
    }

    /**
     * Reads the current config on every call and does nothing if config, result or exam is null; a
     * null or false random leaves the switch unchecked, and only true checks it.
     */
    fun syncRandomSwitch() {
        productViewModel.config.value?.result?.exam?.let { exam ->
            binding!!.configRandom.switchChecked = exam.random == true
        }
    }
}
