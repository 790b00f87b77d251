/*
 * Builds a screen where the user picks between exam and practice test modes for the current
 * product. onCreateView inflates the layout and assembles FragmentProdConfigModeBinding by hand,
 * throwing if an expected child is absent. initData sets the toolbar title from ownership,
 * attaches the row and button listeners, defaults the mode to practice unless it is already exam,
 * and repaints. updateModeViews derives every highlight and the description text from currenMode
 * on the activity-scoped ProductViewModel. initData and updateModeViews read binding with !!, so
 * they depend on onCreateView having returned normally.
 */
package com.sellador.mobile.app.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import app.ui.binding.ToolbarBinding
import databinding.FragmentProdConfigModeBinding
import app.ui.listeners.ClickDispatcher
import app.ui.listeners.ClickHandler2
import app.ui.listeners.ResponseObserver
import app.ui.listeners2.BaseProductFragment
import app.ui.listeners2.DispatchClickListener
import app.ui.listeners2.FragmentClickListener

class ProdConfigurationMode : BaseProductFragment() {

    /**
     * Scoped to the host activity, so the selected mode is the same object other fragments of that
     * activity read and write.
     */
    val viewModel by activityViewModels<ProductViewModel>()
    /**
     * Assigned only when every required child is found; it stays null if onCreateView throws.
     */
    var binding: FragmentProdConfigModeBinding?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false, so the container adds the returned root itself.
        val view = inflater.inflate(R.layout.fragment_prod_config_mode, container, false)
        // id of the view looked up last, reported when it is missing
        var missingId = R.id.bar
        val barView = ViewBindings.findChildViewById<View>(view, R.id.bar)
        if (barView != null) {
            val bar = ToolbarBinding.bind(barView)
            missingId = R.id.buttonCountinue
            val buttonCountinue = ViewBindings.findChildViewById<QButton>(view, R.id.buttonCountinue)
            if (buttonCountinue != null) {
                missingId = R.id.labelMode
                val labelMode = ViewBindings.findChildViewById<QTextView>(view, R.id.labelMode)
                if (labelMode != null) {
                    missingId = R.id.stateModeSetExam
                    val stateModeSetExam = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.stateModeSetExam)
                    if (stateModeSetExam != null) {
                        missingId = R.id.stateModeSetExamImage
                        val stateModeSetExamImage = ViewBindings.findChildViewById<ImageView>(view, R.id.stateModeSetExamImage)
                        if (stateModeSetExamImage != null) {
                            missingId = R.id.stateModeSetExamLabel
                            val stateModeSetExamLabel = ViewBindings.findChildViewById<QTextView>(view, R.id.stateModeSetExamLabel)
                            if (stateModeSetExamLabel != null) {
                                missingId = R.id.stateModeSetPractice
                                val stateModeSetPractice = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.stateModeSetPractice)
                                if (stateModeSetPractice != null) {
                                    missingId = R.id.stateModeSetPracticeImage
                                    val stateModeSetPracticeImage = ViewBindings.findChildViewById<ImageView>(view, R.id.stateModeSetPracticeImage)
                                    if (stateModeSetPracticeImage != null) {
                                        missingId = R.id.stateModeSetPracticeLabel
                                        val stateModeSetPracticeLabel = ViewBindings.findChildViewById<QTextView>(view, R.id.stateModeSetPracticeLabel)
                                        if (stateModeSetPracticeLabel != null) {
                                            missingId = R.id.voteFragment
                                            // voteFragment is only checked for presence; it is not
                                            // passed into the binding.
                                            if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.voteFragment) != null) {
                                                // Assumes the layout's root is a LinearLayoutCompat;
                                                // any other root type fails this cast with
                                                // ClassCastException.
                                                val root = view as LinearLayoutCompat
                                                binding=FragmentProdConfigModeBinding(root, bar, buttonCountinue, labelMode,
                                                    stateModeSetExam, stateModeSetExamImage, stateModeSetExamLabel,
                                                    stateModeSetPractice, stateModeSetPracticeImage, stateModeSetPracticeLabel)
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
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // missing child unambiguously.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // Asks for a fresh layout pass every time the fragment resumes; it throws if binding was
        // never set.
        binding!!.root.requestLayout()
    }

    override fun initView() {
        // The fragment itself is the lifecycle owner here, so updates are delivered only while the
        // fragment is at least started.
        viewModel.tests.observe(this, ResponseObserver(ResponseObserver.PRODUCT_CONFIG_MODE_RESPONSE, this))
    }

    override fun initData(bundle: Bundle?) {

        with(binding!!){
            bar.icon.setOnClickListener(DispatchClickListener(9, this@ProdConfigurationMode))
            // Comparing with true treats a null owned flag as not owned, so null ownership shows
            // the trial title.
            bar.title.text=when(viewModel.currenProduct.owned==true) {
                true -> langHelper.getStr(R.string.Full_Title)
                else -> langHelper.getStr(R.string.Trial_Title)
            }

            // Practice row, exam row and continue button each get a different listener type, and
            // each receives this fragment.
            stateModeSetPractice.setOnClickListener(ClickDispatcher(9, this@ProdConfigurationMode))
            stateModeSetExam.setOnClickListener(FragmentClickListener(5, this@ProdConfigurationMode))
            buttonCountinue.setOnClickListener(ClickHandler2(8, this@ProdConfigurationMode))
            // Any value other than exam, including null, becomes practice. For example, null gives
            // practice and exam stays exam, so a mode chosen earlier in the activity survives.
            if(viewModel.currenMode.value!=TestMode.exam)  viewModel.currenMode.value= TestMode.practice
            updateModeViews()
        }
    }

    /**
     * Only reads currenMode and writes views, so it can be run again whenever the mode changes to
     * bring both rows back in step.
     */
    fun updateModeViews(){
        with(binding!!) {
            // Colours are resolved on every call through requireContext, which throws if the
            // fragment is no longer attached.
            val colorOff=ContextCompat.getColor(requireContext(),R.color.black)
            val colorOn=ContextCompat.getColor(requireContext(),R.color.colorPrimary)

            // Only an exact exam value highlights the exam row; every other value paints practice,
            // which matches the default chosen in initData.
            if (viewModel.currenMode.value == TestMode.exam) {
                stateModeSetPractice.setBackgroundResource(R.drawable.bg_unselected)
                ImageViewCompat.setImageTintList(stateModeSetPracticeImage, ColorStateList.valueOf(colorOff))
                stateModeSetPracticeLabel.setTextColor(colorOff)
                stateModeSetExam.setBackgroundResource(R.drawable.bg_selected)
                ImageViewCompat.setImageTintList(stateModeSetExamImage, ColorStateList.valueOf(colorOn))
                stateModeSetExamLabel.setTextColor(colorOn)
                // The description under the rows switches together with the highlight, so text and
                // selection always agree.
                labelMode.text=langHelper.getStr(R.string.Product_Test_Configuration_Exam_Description)
            }else {
                stateModeSetPractice.setBackgroundResource(R.drawable.bg_selected)
                ImageViewCompat.setImageTintList(stateModeSetPracticeImage, ColorStateList.valueOf(colorOn))
                stateModeSetPracticeLabel.setTextColor(colorOn)
                stateModeSetExam.setBackgroundResource(R.drawable.bg_unselected)
                ImageViewCompat.setImageTintList(stateModeSetExamImage, ColorStateList.valueOf(colorOff))
                stateModeSetExamLabel.setTextColor(colorOff)
                labelMode.text=langHelper.getStr(R.string.Product_Test_Configuration_Practice_Description)
            }
        }
    }
}
