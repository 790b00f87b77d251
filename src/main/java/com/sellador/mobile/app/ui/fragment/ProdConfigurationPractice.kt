/*
 * Shows the practice configuration for the current product: counts of tests and questions, time,
 * success rate, a random switch, plus reset and start actions. onCreateView builds
 * FragmentProdConfigPracticeBinding by hand and throws if a required child is missing. initView
 * subscribes to the view model's configSave, configReset, tests and config data through observer
 * wrappers. initData attaches listeners and enables each item from the practice limits, then
 * updateConfigViews copies the current values into the items. binding is cleared in onDestroyView,
 * so the binding!! uses are valid only between onCreateView and onDestroyView.
 */
package com.sellador.mobile.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.ui.view.ConfigItem
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import app.ui.binding.ToolbarBinding
import databinding.FragmentProdConfigPracticeBinding
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.PracticeLiveDataObserver
import app.ui.listeners.ResponseObserver
import app.ui.listeners.ResultCallback
import app.ui.listeners.ResultObserver
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.PracticeCheckListener
import app.ui.listeners2.PracticeConfigCallback
import app.ui.listeners2.PracticeConfigClickListener
import app.ui.listeners2.PracticeQuestionsClickListener
import app.ui.listeners2.SuccessRateClickListener
import app.util.intOrZero

class ProdConfigurationPractice : BaseProductFragment() {
    val viewModel by activityViewModels<ProductViewModel>()
    /**
     * Returns the same activity-scoped instance as viewModel, under a second name.
     */
    val productViewModel: ProductViewModel get() = viewModel
    var binding: FragmentProdConfigPracticeBinding?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_prod_config_practice, container, false)
        // id of the view looked up last, reported when it is missing
        var missingId = R.id.bar
        val barView = ViewBindings.findChildViewById<View>(view, R.id.bar)
        if (barView != null) {
            val bar = ToolbarBinding.bind(barView)
            missingId = R.id.configQuestions
            val configQuestions = ViewBindings.findChildViewById<ConfigItem>(view, R.id.configQuestions)
            if (configQuestions != null) {
                missingId = R.id.configRandom
                val configRandom = ViewBindings.findChildViewById<ConfigItem>(view, R.id.configRandom)
                if (configRandom != null) {
                    missingId = R.id.configSuccessRate
                    val configSuccessRate = ViewBindings.findChildViewById<ConfigItem>(view, R.id.configSuccessRate)
                    if (configSuccessRate != null) {
                        missingId = R.id.configTests
                        val configTests = ViewBindings.findChildViewById<ConfigItem>(view, R.id.configTests)
                        if (configTests != null) {
                            missingId = R.id.configTime
                            val configTime = ViewBindings.findChildViewById<ConfigItem>(view, R.id.configTime)
                            if (configTime != null) {
                                missingId = R.id.myScroll
                                val myScroll = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.myScroll)
                                if (myScroll != null) {
                                    missingId = R.id.resetConfig
                                    val resetConfig = ViewBindings.findChildViewById<QTextView>(view, R.id.resetConfig)
                                    if (resetConfig != null) {
                                        missingId = R.id.startPractice
                                        val startPractice = ViewBindings.findChildViewById<QButton>(view, R.id.startPractice)
                                        if (startPractice != null) {
                                            missingId = R.id.voteFragment
                                            // voteFragment must exist but is not kept in the
                                            // binding.
                                            if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.voteFragment) != null) {
                                                // Requires the layout root to be a
                                                // LinearLayoutCompat, otherwise the cast throws.
                                                val root = view as LinearLayoutCompat
                                                binding=FragmentProdConfigPracticeBinding(root, bar, configQuestions,
                                                    configRandom, configSuccessRate, configTests, configTime, myScroll,
                                                    resetConfig, startPractice)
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
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Drops the references to the destroyed view hierarchy; any later call to
        // updateConfigViews or initData on this instance would throw at binding!!.
        binding=null
        super.onDestroyView()
    }

    override fun initView() {
        // Save and reset results go to different wrapper types, both built with this fragment.
        viewModel.configSave.observe(this, ResultObserver(3, this))
        viewModel.configReset.observe(this, ResultCallback(3, this))
        viewModel.tests.observe(this, ResponseObserver(ResponseObserver.PRODUCT_CONFIG_PRACTICE_RESPONSE, this))
        val config = viewModel.config
        val configCallback = PracticeConfigCallback(this)
        // Config changes reach this fragment through a PracticeConfigCallback wrapped in the
        // observer.
        config.observe(this, PracticeLiveDataObserver(1, configCallback))
    }

    override fun initData(bundle: Bundle?) {
        with(binding!!) {
            bar.icon.setOnClickListener(PracticeConfigClickListener(this@ProdConfigurationPractice, 1))
            // A null mode leaves the title empty instead of failing.
            bar.title.text = viewModel.currenMode.value?.title() ?: ""

            startPractice.setOnClickListener(PracticeQuestionsClickListener(this@ProdConfigurationPractice, 1))
            resetConfig.setOnClickListener(SuccessRateClickListener(this@ProdConfigurationPractice, 1))
            // If config is not loaded or has no practice section, no item gets its enabled state
            // or listener set here, and only updateConfigViews runs.
            viewModel.config.value?.let {
                it.result?.practice?.let {
                    // A min of -1 disables the item, while a missing entry gives null, which is
                    // not -1, so the item stays enabled. For example, min = -1 gives false, min =
                    // 0 gives true, and numTest = null gives true.
                    configTests.itemEnabled = it.numTest?.min != -1
                    configTests.setOnDetailClickListener(testsClickListener)
                    configQuestions.itemEnabled = it.numQuestions?.min != -1
                    configQuestions.setOnDetailClickListener(questionsClickListener)
                    configTime.itemEnabled = it.time?.min != -1
                    configTime.setOnDetailClickListener(timeClickListener)
                    configSuccessRate.itemEnabled = it.successRate?.min != -1
                    configSuccessRate.setOnDetailClickListener(successRateClickListener)
                    // The random switch is enabled whatever the config says.
                    configRandom.itemEnabled = true
                    configRandom.setOnCheckedChangeListener(randomSwitchListener)
                }
            }
            updateConfigViews()
        }
    }


    /**
     * These are built when the fragment is constructed, before any view exists, so they are ready
     * by the time initData attaches them.
     */
    val randomSwitchListener=PracticeCheckListener(0, this)
    val testsClickListener= PracticeConfigClickListener(this, 0)
    val questionsClickListener= PracticeQuestionsClickListener(this, 0)
    val successRateClickListener= SuccessRateClickListener(this, 0)
    /**
     * Time uses ClickDispatcher with code 10, unlike the other items, which use the dedicated
     * practice listener classes.
     */
    val timeClickListener= ClickDispatcher(10, this)

    /**
     * Returns without change when config or its practice section is missing, leaving the items as
     * they were.
     */
    fun updateConfigViews(){
        viewModel.config.value?.let { config->
            val practice=config.result?.practice ?:return
            with(binding!!) {
                // Test and question counts go through intOrZero before display.
                configTests.value = practice.numTest?.current.intOrZero().toString()
                configQuestions.value = practice.numQuestions?.current.intOrZero().toString()
                // Time and success rate are formatted through resource strings with an empty
                // argument when missing. For example, a current time of 30 is passed as "30" into
                // Product_Test_Configuration_Time_Value.
                configTime.value = langHelper.getStr(R.string.Product_Test_Configuration_Time_Value,practice.time?.current?.toString() ?:"")
                configSuccessRate.value = langHelper.getStr(R.string.Product_Test_Configuration_SuccessRate_Value,practice.successRate?.current?.toString() ?:"")
                // A null random flag shows the switch unchecked.
                configRandom.switchChecked = practice.random==true
            }
        }
    }
}
