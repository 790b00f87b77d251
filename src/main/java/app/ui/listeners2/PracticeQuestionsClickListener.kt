/*
 * Handles clicks that configure a practice run. Mode 0 offers every question count from the
 * configured minimum to maximum in a single-choice dialog, with the current count checked. It
 * falls back to the trial dialog when no usable range exists. Any other mode saves the
 * configuration as practice.
 */
package app.ui.listeners2

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import app.util.intOrZero
import com.easyquizzz.mobile.app.R

class PracticeQuestionsClickListener(
    val fragment: ProdConfigurationPractice,
    val mode: Int
) : View.OnClickListener {

    /**
     * Example: min 5 and max 20 give 16 entries, "5" to "20". A current value of 10 checks index
     * 5, and a current value outside the range checks nothing because indexOf returns -1. A null
     * max throws at !! once min is present and non-negative.
     */
    override fun onClick(v: View?) {
        when (mode) {
            // Lets the user pick the number of questions
            0 -> {
                (fragment.viewModel.config.value as TestConfigData?)
                    ?.result?.practice?.numQuestions?.let { questions ->
                        questions.min?.let { min ->
                            if (min >= 0) {
                                (questions.min!!..questions.max!!).toList().let { numbers ->
                                    numbers.map { it.toString() }.let { array ->
                                        AlertDialog.Builder(fragment.requireContext())
                                            .setTitle(
                                                fragment.langHelper.getStr(R.string.Product_Test_Configuration_NumQuestions_Description)
                                            )
                                            .setSingleChoiceItems(
                                                array.toTypedArray(),
                                                numbers.indexOf(intOrZero(questions.current)),
                                                QuestionCountDialogListener(
                                                    questions,
                                                    numbers,
                                                    fragment
                                                )
                                            )
                                            .show()
                                        // Returning here skips the trial dialog below. That dialog
                                        // is shown only when a config link is null or the minimum
                                        // is negative.
                                        return
                                    }
                                }
                            }
                        }
                    }
                fragment.showTrialDialog(
                    viewModel = fragment.viewModel,
                    resourceGot = fragment.binding!!.configContainer
                )
            }
            else -> {
                // The mode is set before saveConfig runs. The progress dialog is shown here but
                // not hidden by this listener.
                fragment.viewModel.currenMode.value = TestMode.practice
                fragment.baseActivity?.progressDialog?.show()
                fragment.viewModel.saveConfig()
            }
        }
    }

}
