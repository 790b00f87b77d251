/*
 * Provides one class that acts as an RxJava Consumer, an RxJava Cancellable and a LiveData
 * Observer, where the integer kind selects the behaviour and the untyped target is cast per
 * branch. accept passes each emitted value to target as a one-argument function, and cancel passes
 * cancellation on to target. onChanged reacts to request results for several screens: it usually
 * dismisses the progress dialog, then on success updates view-model state, navigates or shows a
 * CustomDialog, and on failure shows an error. Each dialog is paired with a Ref.ObjectRef holder
 * that is created empty and filled only after the fragment is shown. This lets the button
 * listeners, built before the fragment exists, reach it later.
 */
package app.ui.listeners

import android.content.Intent
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.util.ActiveTestLookup
import app.dialog.CustomDialog
import io.reactivex.rxjava3.functions.Consumer
import app.util.showAlert
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.ProductData
import com.sellador.mobile.app.data.RequestStatus
import com.sellador.mobile.app.data.SBResponseData
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.activity.ProductsActivity
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import com.sellador.mobile.app.ui.fragment.ProdConfigurationTopics
import com.sellador.mobile.app.ui.fragment.ProdConfigurationVote
import com.sellador.mobile.app.ui.fragment.ProdTest
import com.easyquizzz.mobile.app.R
import androidx.navigation.fragment.NavHostFragment
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.functions.Cancellable
import app.ui.listeners2.DialogClickListener
import app.ui.listeners2.DialogInputClickListener
import app.ui.listeners2.LoginFragment

/**
 * kind picks the branch in onChanged only. accept treats every kind the same, and cancel ignores
 * kind.
 */
class ResultCallback(
    val kind: Int,
    val target: Any?
) : Consumer<Any>, Cancellable, Observer<Any?> {
    /**
     * A null target makes cancel do nothing. A non-null target that is not Cancellable throws.
     */
    override fun cancel() {
        (target as Cancellable?)?.cancel()
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(it: Any) {
        when (kind) {
            // All three arms invoke target identically, so any target used as a Consumer must be a
            // function of one argument, whatever kind is.
            0 -> (target as (Any?) -> Unit).invoke(it)
            1 -> (target as (Any?) -> Unit).invoke(it)
            else -> (target as (Any?) -> Unit).invoke(it)
        }
    }

    override fun onChanged(result: Any?) {
        when (kind) {
            0 -> {
                val self = target as ProductsActivity
                // The cast is to a non-null type, so a null value throws here and in kind 2. Kinds
                // 1, 3, 4, 5 and the default accept null and skip it.
                result as ProductData

                self.progressDialog?.dismiss()

                // On success the user chooses between discarding and continuing. Each button's
                // listener receives result, together with the holder and the activity.
                if (result.success) {
                    var dialogHolder = Ref.ObjectRef<DialogFragment?>()
                    val dialog = CustomDialog(self)
                    dialog.setTitle(self.langHelper.getStr(R.string.app_name))
                    dialog.setDescription(self.langHelper.getStr(R.string.Offline_Product_Data_Unsaved_Message))
                    dialog.setButtons(
                        self.langHelper.getStr(R.string.Offline_Product_Data_Unsaved_Discard),
                        ActionClickListener(dialogHolder, self, result, 0),
                        self.langHelper.getStr(R.string.Offline_Product_Data_Unsaved_Continue),
                        ProductDialogClickListener(dialogHolder, self, result, 0)
                    )
                    val frag = dialog.createDialogFragment(true)
                    frag.show(self.supportFragmentManager)
                    // The holder is filled only after show, so the listeners see a null fragment
                    // until this line runs.
                    dialogHolder.element = frag
                } else {
                    // On failure, cacheVersion decides the outcome: false shows the error, and
                    // true opens ProductActivity with result.result under "product".
                    if (!result.cacheVersion) {
                        self.showError(result, false)
                    } else {
                        self.startActivity(Intent(self, ProductActivity::class.java).putExtra("product",  result.result))
                    }
                }
            }
            1 -> {
                val self = target as LoginFragment
                result as GenericData?

                if (result != null) {
                    // loginData is reset to null so the same result is not handled twice. A null
                    // value reaching this branch does nothing.
                    self.mainViewModel.loginData.value = null
                    self.baseActivity?.progressDialog?.dismiss()

                    if (result.success) {
                        // The session is cleared before userData() starts the next request, and
                        // the progress dialog is shown again to cover that request.
                        App.instance.clearSession()
                        self.mainViewModel.userData()
                        self.baseActivity?.progressDialog?.show()
                    } else {
                        // A failure whose status is still LOADING shows nothing, so only a
                        // finished failure reaches showError.
                        if (result.request_status != RequestStatus.LOADING)
                            self.baseActivity?.showError(result, false)
                    }
                }
            }
            2 -> {
                val self = target as FragmentMy
                result as ProductData

                self.baseActivity?.progressDialog?.dismiss()

                if (result.success) {
                    var dialogHolder = Ref.ObjectRef<DialogFragment?>()
                    val dialog = CustomDialog(self.requireContext())
                    dialog.setTitle(self.langHelper.getStr(R.string.app_name))
                    dialog.setDescription(self.langHelper.getStr(R.string.Offline_Product_Data_Unsaved_Message))
                    dialog.setButtons(
                        self.langHelper.getStr(R.string.Offline_Product_Data_Unsaved_Discard),
                        DialogInputClickListener(dialogHolder, self, result, 3),
                        self.langHelper.getStr(R.string.Offline_Product_Data_Unsaved_Continue),
                        ClickHandler(dialogHolder, self, result, 2)
                    )
                    val frag = dialog.createDialogFragment(true)
                    frag.show(self.childFragmentManager)
                    dialogHolder.element = frag
                } else {
                    if (!result.cacheVersion) {
                        self.baseActivity?.showError(result, false)
                    } else {
                        self.startActivity(Intent(self.requireActivity(), ProductActivity::class.java).putExtra("product",  result.result))
                    }
                }
            }
            3 -> {
                val self = target as ProdConfigurationPractice
                result as TestConfigData?

                self.baseActivity?.progressDialog?.dismiss()

                if (result != null) {
                    self.viewModel.configReset.value = null
                    if (result.success) {
                        // The new result replaces config whole, so the earlier vote is copied onto
                        // it first. Without this line the vote would be lost on every reload.
                        result.vote = self.viewModel.config.value?.vote
                        self.viewModel.config.value = result
                    } else {
                        self.baseActivity?.showError(result, false)
                    }
                }
            }
            4 -> {
                val self = target as ProdConfigurationTopics
                result as TestConfigData?

                if (result != null) {
                    self.baseActivity?.progressDialog?.dismiss()
                    self.productViewModel.topicsSave.value = null
                    if (result.success) {
                        self.productViewModel.config.value = result
                        // Exam mode opens the exam screen, and any other mode, including null,
                        // opens practice.
                        if (self.productViewModel.currenMode.value == TestMode.exam)
                            NavHostFragment.findNavController(self).navigate(R.id.action_prodConfigurationTopics_to_prodConfigurationExam)
                        else
                            NavHostFragment.findNavController(self).navigate(R.id.action_prodConfigurationTopics_to_prodConfigurationPractice)
                    } else {
                        self.baseActivity?.progressDialog?.dismiss()
                        // A connection error opens the offline configuration dialog with the
                        // product view model. Every other failure shows the error.
                        if (result.connectionError) {
                            self.showOfflineConfigDialog(self.productViewModel)
                        } else {
                            self.baseActivity?.showError(result, false)
                        }
                    }
                }
            }
            5 -> {
                val self = target as ProdConfigurationVote
                result as TestConfigData?
                if (result != null && result.success) {
                    self.updateSubscriptionInfo()
                    self.showVoteSummary()
                }
            }
            else -> {
                // The else arm covers every kind other than 0 to 5, and its target must be a
                // ProdTest.
                val self = target as ProdTest
                result as SBResponseData?

                self.baseActivity?.progressDialog?.dismiss()

                if (result != null) {
                    // subscribeEmail is cleared before the outcome is handled, as with loginData
                    // and configReset above.
                    self.viewModel.subscribeEmail.value = null
                    if (result.success) {
                        // newsletterDone is set before the thanks dialog is built, so it holds
                        // even if that dialog is dismissed at once.
                        self.newsletterDone = true

                        var dialogHolder = Ref.ObjectRef<DialogFragment?>()
                        val dialog = CustomDialog(self.requireContext())
                        dialog.setTitle(self.langHelper.getStr(R.string.SecretQuestions_Thanks_View_Title))
                        dialog.setDescription(self.langHelper.getStr(R.string.SecretQuestions_Thanks_View_Description))
                        dialog.setTopIcon(ContextCompat.getDrawable(self.requireContext(), R.drawable.icon_secret_q))
                        dialog.setCloseVisible(true)
                        dialog.showButtons(self.langHelper.getStr(R.string.SecretQuestions_Thanks_Resume_Title),
                            DialogClickListener(self, dialogHolder),
                            DialogButtonClickListener(self, dialogHolder))

                        val frag = dialog.createDialogFragment(true)
                        frag.show(self.childFragmentManager)
                        dialogHolder.element = frag
                    } else {
                        // an already subscribed address counts as a finished newsletter popup
                        if (result.http_code == 400 && result.code == "duplicate_parameter") {
                            self.newsletterDone = true

                            // The key is "popupNewsletterDone" followed by the active test's
                            // productId, or by nothing when no active test is found. For example,
                            // product 42 gives "popupNewsletterDone42". Only this branch writes
                            // the preference; the success branch sets newsletterDone alone.
                            val prefs = PreferenceManager
                                .getDefaultSharedPreferences(App.instance)
                            prefs.edit()
                                .putBoolean("popupNewsletterDone" + (ActiveTestLookup.find(self)?.test?.productId ?: ""), true)
                                .apply()
                            // A null message still shows an alert, with empty text.
                            self.baseActivity?.showAlert(result.message ?: "", true)
                        } else {
                            self.baseActivity?.showError(result, false)
                        }
                    }
                }
            }
        }
    }
}
