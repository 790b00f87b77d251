/*
 * Routes a click to one of many screen actions picked by an integer code, so one listener class
 * serves many screens. ClickDispatcher holds the code and the activity, fragment or sheet that
 * owns the clicked view. onClick switches on the code, casts the owner to the type that branch
 * expects, and then works through that owner's navigation controller, view model or dialogs. The
 * code and the owner must be paired correctly wherever the listener is built, because a mismatched
 * owner throws ClassCastException on click. Any code outside 0 to 13 goes to the settings sheet
 * branch.
 */
package app.ui.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.sellador.mobile.app.App
import app.adapters.MultiActionClickListener
import com.sellador.mobile.app.data.NetStatusMessage
import com.sellador.mobile.app.data.TestMode
import app.dialog.CustomDialog
import com.sellador.mobile.app.models.Solution
import com.sellador.mobile.app.models.Topic
import com.sellador.mobile.app.ui.activity.Image360Activity
import com.sellador.mobile.app.ui.fragment.FragmentHome
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.fragment.FragmentStartType
import com.sellador.mobile.app.ui.fragment.IAPList
import com.sellador.mobile.app.ui.fragment.IAPLogin
import com.sellador.mobile.app.ui.fragment.IAPReg
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam
import com.sellador.mobile.app.ui.fragment.ProdConfigurationMode
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import com.sellador.mobile.app.ui.fragment.ProdTestsList
import app.ui.listeners2.DialogDismissClickListener
import app.ui.listeners2.LoginFragment
import app.ui.listeners2.ResultFragment
import app.ui.listeners2.SelectionDialogListener
import app.ui.listeners2.SettingsSheet
import app.ui.listeners2.TestTopicsSheet
import app.util.orZero
import app.util.showAlert
import com.easyquizzz.mobile.app.R
import com.facebook.login.LoginManager
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * kind chooses the branch in onClick, and owner is the object that branch acts on, so owner must
 * have the type that branch casts to.
 */
class ClickDispatcher(@JvmField val kind: Int, @JvmField val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {

                // The bare cast smart-casts owner for the lines after it, and a wrong owner type
                // throws here before any action runs.
                owner as Image360Activity
                owner.finish()
            }
            //Fb login button
            1 -> {

                owner as LoginFragment
                owner.prepareLogin()
                // prepareLogin runs before the login request starts, and the request uses the
                // app-wide read permission list, or an empty list when that list is null.
                LoginManager.getInstance().logInWithReadPermissions(owner, App.readPermissions.orEmpty())
            }

            2 -> {

                owner as FragmentHome
                owner.findNavController()
                    .navigate(R.id.action_fragmentHome_to_fragmentMy)
            }

            3 -> {
                owner as FragmentMy
                owner.findNavController()
                    .navigate(R.id.action_fragmentMy_to_fragmentLogin2)
            }

            4 -> {
                owner as FragmentStartType
                owner.findNavController().navigateUp()
            }

            5 -> {
                owner as IAPList
                // The progress dialog is shown, when both the activity and its dialog exist,
                // before the promotion request is made.
                owner.baseActivity?.progressDialog?.show()
                owner.viewModel.getPromotion()
            }

            6 -> {
                owner as IAPLogin
                owner.viewModel.forceAction = null
                owner.findNavController().navigateUp()
            }

            7 -> {
                owner as IAPReg
                owner.findNavController().navigateUp()
            }

            8 -> {
                owner as ProdConfigurationExam
                // The progress dialog is shown before the exam configuration is reset to its
                // defaults.
                owner.baseActivity?.progressDialog?.show()
                owner.productViewModel.resetDefaultConfig(TestMode.exam)
            }

            9 -> {

                owner as ProdConfigurationMode
                // The mode is set first so that updateModeViews runs after the change.
                owner.viewModel.currenMode.value = TestMode.practice
                owner.updateModeViews()
            }

            10 -> {

                owner as ProdConfigurationPractice
                val testConfig = owner.viewModel.config.value
                val time = testConfig?.result?.practice?.time
                // The picker opens only when min is non-null and at least zero; a null or negative
                // min shows the trial dialog instead. For example, min 5 and max 8 give the range
                // [5, 6, 7, 8] and four labels.
                if (time?.min != null && time.min!! >= 0) {
                    val range =
                        (time.min!!..time.max!!).toList()
                    val options = range.map {
                        owner.langHelper.getStr(
                            R.string.Product_Test_Configuration_Time_Value,
                            it.toString()
                        )
                    }
                    // The preselected item is the index of current in the range, with a null
                    // current read as 0. If that value is not in the range, indexOf returns -1 and
                    // no item starts checked.
                    AlertDialog.Builder(owner.requireContext())
                        .setTitle(
                            owner.langHelper.getStr(
                                R.string.Product_Test_Configuration_Time_Description
                            )
                        )
                        .setSingleChoiceItems(
                            options.toTypedArray(),
                            range.indexOf(time.current.orZero()),
                            SelectionDialogListener(time, range, owner)
                        )
                        .create()
                        .show()
                } else {
                    owner.showTrialDialog(owner.viewModel, owner.binding!!.scrollView)
                }
            }

            11 -> {

                owner as TestTopicsSheet
                // A topic counts as checked only when selected is exactly true, so a null value
                // counts as unchecked.
                val checkedTopics = ArrayList<Topic>()
                owner.selectedTopics.forEach {
                    if (it.selected == true) {
                        checkedTopics.add(it)
                    }
                }

                // The filter stores the names of the checked topics and drops any null names.
                owner.viewModel.currenTest.value
                    ?.topicsFilter = checkedTopics.mapNotNull { it.topicName }


                // Questions are filtered only when some but not all topics are checked. When no
                // topics or every topic is checked, both questions and userSolution are set to
                // null.
                val solutions: ArrayList<Solution>? =
                    if (checkedTopics.isNotEmpty() && checkedTopics.size != owner.selectedTopics.size) {
                        val filteredNames = checkedTopics.map { it.topicName }
                        // For example, with 5 topics and 2 checked, only the questions from
                        // questionsAll whose argument matches one of the 2 names are kept.
                        val filteredQuestions =
                            owner.viewModel.currenTest.value?.questionsAll?.filterTo(arrayListOf()) {
                                filteredNames.contains(it.argument)
                            }
                        owner.viewModel.currenTest.value?.questions = filteredQuestions
                        val userSolutions = owner.viewModel.currenTest.value?.userSolutionAll
                        // Each kept question is mapped to its original index, and the user's
                        // solution at that index in userSolutionAll is taken; a question with a
                        // null index adds no solution.
                        filteredQuestions?.map {
                            it to owner.viewModel.currenTest.value?.retriveOrigIndex(
                                it
                            )
                        }?.mapNotNullTo(arrayListOf()) {
                            it.second?.let { index -> userSolutions?.get(index) }
                        }
                    } else {
                        owner.viewModel.currenTest.value?.questions = null
                        null
                    }

                owner.viewModel.currenTest.value?.userSolution = solutions


                // The index is reset to 1 before the self-navigation action, so the test opens
                // again at the start of the new question list.
                owner.viewModel.currenTest.value?.index = 1
                owner.findNavController().navigate(R.id.action_prodTest_self)
            }

            12 -> {
                owner as ProdTestsList
                owner.showCloudStatusDialog()
            }

            13 -> {
                owner as ResultFragment
                owner.dismiss()
            }

            else -> {
                owner as SettingsSheet
                // The app counts as offline only when a sticky NetStatusMessage exists and reports
                // online as false; with no sticky event it counts as online.
                val offline = EventBus.getDefault().getStickyEvent(NetStatusMessage::class.java)?.online == false
                if (offline) {
                    (owner.activity as BaseIapActivity?)?.let {
                        it.showAlert(
                            owner.langHelper.getStr(
                                R.string.Offline_Action_No_Continue_Title
                            ),
                            true,
                            30
                        )
                    }
                    // The sheet is dismissed whether or not the alert was shown.
                    owner.dismiss()
                } else {
                    // Both button listeners are built with this ref before the dialog fragment
                    // exists, and the ref's element is filled in afterwards, so the listeners can
                    // only reach the fragment after it has been assigned.
                    val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
                    val confirmDialog = CustomDialog(owner.requireContext())
                    confirmDialog.setTitle(
                        owner.langHelper.getStr(
                            R.string.Test_Reset_Alert_Title
                        )
                    )
                    confirmDialog.setDescription(
                        owner.langHelper.getStr(
                            R.string.Test_Reset_Alert_Message
                        )
                    )
                    confirmDialog.setButtons(
                        owner.langHelper.getStr(R.string.Test_Reset_Alert_Ok),
                        MultiActionClickListener(holder, 8, owner),
                        owner.langHelper.getStr(R.string.Test_Reset_Alert_Cancel),
                        DialogDismissClickListener(holder, 3)
                    )

                    // The dialog fragment is created with true, shown in the sheet's child
                    // fragment manager, and then stored in the holder.
                    holder.element = confirmDialog.createDialogFragment(true).apply {
                        show(owner.childFragmentManager)
                    }

                }

            }
        }
    }
}
