/*
 * Handles button presses on the running test screen, acting on the fragment and its view model
 * through test.run. Submitting asks for confirmation unless the test is already finished. Pausing
 * flips the pause flag and saves status; other modes open a settings sheet.
 */
package app.ui.listeners2

import android.view.View
import androidx.fragment.app.DialogFragment
import app.dialog.CustomDialog
import com.sellador.mobile.app.models.RunningTestClientView
import app.adapters.MultiActionClickListener
import com.sellador.mobile.app.ui.fragment.ProdTest
import app.util.isFinished
import app.util.isPaused
import app.util.resume
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref

/**
 * Click handler for ProdTest buttons; the int passed as mode selects the action.
 */
class ProdTestClickListener(
        private val test: ProdTest,
        private val mode: Int
) : View.OnClickListener {

    // 0: submit the test, 1: toggle pause, else: open the test settings sheet
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                test.run {

                    val running: RunningTestClientView? = viewModel.currenTest.value

                    // A missing test, or an isFinished that is false or null, leads to the
                    // confirmation dialog; only true submits at once.
                    if (running == null || running.isFinished != true) {
                        // The reference is filled after the fragment is shown, so both button
                        // listeners can later dismiss this dialog.
                        val dialog = Ref.ObjectRef<DialogFragment?>()
                        val customDialog = CustomDialog(requireContext())
                        customDialog.setTitle(langHelper.getStr(R.string.Test_Submit_Title))
                        customDialog.setDescription(langHelper.getStr(R.string.Test_Submit_Description))
                        customDialog.setButtons(
                                langHelper.getStr(R.string.Test_Submit_Continue_Title),
                                MultiActionClickListener(dialog, 6, test),
                                langHelper.getStr(R.string.Test_Submit_Cancel_Title),
                                DialogDismissClickListener(dialog, 2)
                        )
                        val fragment = customDialog.createDialogFragment(true)
                        fragment.show(childFragmentManager)
                        dialog.element = fragment
                    } else {
                        submitTest()
                    }
                }
            }

            1 -> {
                test.run {

                    val running: RunningTestClientView? = viewModel.currenTest.value

                    // A null test falls into the else branch, where the safe call makes the
                    // assignment do nothing.
                    if (running?.isPaused == true) {
                        // resume is called before pause is cleared, on the same test object.
                        viewModel.currenTest.value?.resume()
                        viewModel.currenTest.value?.pause = false
                    } else {
                        viewModel.currenTest.value?.pause = true
                    }

                    // Score and time are redrawn and status saved on both paths, after the flag
                    // has changed.
                    updateScoreAndTime()
                    viewModel.saveSatus()
                }
            }

            else -> {
                test.run {
                    val sheet = SettingsSheet()
                    // A cancelable sheet closes on a back press or an outside touch.
                    sheet.isCancelable = true
                    sheet.show(childFragmentManager, "dialog")
                }
            }
        }
    }
}
