/*
 * Handles taps for many screens with one View.OnClickListener, where the integer kind picks a
 * branch and the untyped target is cast to the activity, fragment or view binding that branch
 * expects. A branch may close an activity, go back, navigate with the Navigation component, show a
 * view, start a purchase, or change view-model state and then refresh. The kind and target must
 * match: a target of another type, or a null target, throws on click for every kind, because each
 * cast is to a non-null type. A kind outside 0 to 11 makes the tap do nothing.
 */
package app.ui.listeners

import android.preference.PreferenceManager
import android.view.View
import app.ui.binding.MainLayoutBinding
import app.ui.binding.CustomDialogBinding
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.IapDuration
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.ui.activity.CategoriesActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.fragment.FragmentStartType
import com.sellador.mobile.app.ui.fragment.IAPList
import com.sellador.mobile.app.ui.fragment.IAPLogin
import com.sellador.mobile.app.ui.fragment.IAPMore
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode
import com.easyquizzz.mobile.app.R
import androidx.navigation.fragment.NavHostFragment
import com.sellador.mobile.app.ui.fragment.ProdConfigurationVote

/**
 * kind is read on every click rather than once, so it and target stay fixed for the listener's
 * lifetime and decide which cast and branch run.
 */
class ClickHandler2(
    val kind: Int,
    val target: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as CategoriesActivity).finish()
            1 -> (target as ProductsActivity).finish()
            2 -> {
                val self = target as FragmentMy
                // The filter is set to false before refreshProducts runs, so the refresh happens
                // with the filter already off.
                self.mainViewModel.accountProductTypeFilterOnlyProducts.value = false
                self.refreshProducts()
            }
            3 -> {
                val self = target as FragmentStartType
                val baseActivity = self.baseActivity
                // The "intro" flag is written only when baseActivity is present, but navigation to
                // login runs either way. A detached fragment therefore still navigates without
                // recording the flag.
                if (baseActivity != null) {
                    val sp = PreferenceManager.getDefaultSharedPreferences(baseActivity)
                    sp.edit()?.putBoolean("intro", true)?.apply()
                }
                NavHostFragment.findNavController(self).navigate(R.id.action_fragmentStartType_to_fragmentLogin)
            }
            4 -> {
                val self = target as IAPList
                // Only a change of duration redraws anything. A second tap on the yearly option
                // finds duration already equal to YEAR.v and does nothing. updateDurationViews
                // runs before updateList.
                if (self.viewModel.duration != IapDuration.YEAR.v) {
                    self.viewModel.duration = IapDuration.YEAR.v
                    self.updateDurationViews()
                    self.updateList()
                }
            }
            5 -> {
                val self = target as IAPLogin
                NavHostFragment.findNavController(self).navigate(R.id.action_IAPLogin_to_IAPLoginEmail)
            }
            6 -> {
                val self = target as IAPMore
                // activity is null once the fragment is detached, so a late tap is dropped instead
                // of going back.
                self.activity?.onBackPressed()
            }
            7 -> {
                val self = target as ProdConfigurationExam
                self.activity?.onBackPressed()
            }
            8 -> {
                val self = target as ProdConfigurationMode
                // resume the unfinished test of the chosen mode, if there is one; another mode's
                // id left in the shared field is not resumed
                self.viewModel.config.value?.result?.lastActiveTestId = null
                if (self.viewModel.currenMode.value == TestMode.practice &&
                    !self.viewModel.config.value?.result?.practice?.lastActiveTestId.isNullOrBlank()
                ) {
                    self.viewModel.config.value?.result?.lastActiveTestId =
                        self.viewModel.config.value?.result?.practice?.lastActiveTestId
                } else if (self.viewModel.currenMode.value == TestMode.exam) {
                    if (!self.viewModel.config.value?.result?.exam?.lastActiveTestId.isNullOrBlank()) {
                        self.viewModel.config.value?.result?.lastActiveTestId =
                            self.viewModel.config.value?.result?.exam?.lastActiveTestId
                    }
                }

                // A non-null lastActiveTestId, the chosen mode's copied above, resumes through
                // tests().
                if (self.viewModel.config.value?.result?.lastActiveTestId != null) {
                    // tests() is called in place of any navigation, so the topic, exam and
                    // practice screens below are skipped when resuming.
                    self.viewModel.tests()
                } else {
                    // noTopics becomes true when the chosen mode's topic list is null or empty. It
                    // is also true when the mode is neither exam nor practice, including a null
                    // mode.
                    var noTopics = false
                    if (self.viewModel.currenMode.value == TestMode.exam) {
                        val topics = self.viewModel.config.value?.result?.exam?.topics
                        if (topics.isNullOrEmpty()) {
                            noTopics = true
                        }
                    } else if (self.viewModel.currenMode.value == TestMode.practice) {
                        val topics = self.viewModel.config.value?.result?.practice?.topics
                        if (topics.isNullOrEmpty()) {
                            noTopics = true
                        }
                    } else {
                        noTopics = true
                    }
                    // The topics screen needs both the integer resource v to be at least 3 and
                    // topics to exist. Otherwise exam mode goes straight to the exam screen, and
                    // every other mode, null included, goes to practice. For example, practice
                    // with an empty topic list sets noTopics to true and opens the practice
                    // screen.
                    if (App.instance.resources.getInteger(R.integer.v) >= 3 && !noTopics) {
                        NavHostFragment.findNavController(self).navigate(R.id.action_prodConfigurationMode_to_prodConfigurationTopics)
                    } else if (self.viewModel.currenMode.value == TestMode.exam) {
                        NavHostFragment.findNavController(self).navigate(R.id.action_prodConfigurationMode_to_prodConfigurationExam)
                    } else {
                        NavHostFragment.findNavController(self).navigate(R.id.action_prodConfigurationMode_to_prodConfigurationPractice)
                    }
                }
            }
            9 -> {
                val self = target as MainLayoutBinding
                // Only shows the auto-settings layout; nothing in this listener hides it again.
                self.layoutAutoSettings.root.visibility = View.VISIBLE
            }
            10 -> {
                val self = target as ProdConfigurationVote
                // A purchase starts only when the host activity is a BaseIapActivity; under any
                // other host the tap is ignored. buyUrl is passed as null when config, its result
                // or the subscription info is not yet loaded.
                if (self.activity is BaseIapActivity) {
                    val parentActivity = self.activity as BaseIapActivity
                    parentActivity.purchaseProduct(
                        self.productViewModel.currenProduct,
                        self.productViewModel.config.value?.result?.productSubscriptionInfo?.buyUrl)
                }
            }
            11 -> {
                val self = target as CustomDialogBinding
                // Forwards the tap, so this view runs whatever listener moreIcon has.
                self.moreIcon.performClick()
            }
        }
    }
}
