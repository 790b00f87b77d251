/*
 * Handles clicks that set the success rate of a practice run. Mode 0 shows each whole value from
 * the configured minimum to maximum, each formatted through a localized template, in a
 * single-choice dialog with the current value checked. Without a usable range, it shows the trial
 * dialog. Any other mode shows the progress dialog and restores the default practice
 * configuration.
 */
package app.ui.listeners2

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import app.util.intOrZero
import com.easyquizzz.mobile.app.R

class SuccessRateClickListener(
    val practice: ProdConfigurationPractice,
    val mode: Int
) : View.OnClickListener {

    /**
     * Example: min 50 and max 100 give 51 values, each passed as text into the template. The
     * checked index is the position of the current value, so 70 checks index 20 and a missing
     * value checks nothing. A null max throws at !! once min is present and non-negative.
     */
    override fun onClick(v: View?) {
        when (mode) {
            // Lets the user pick the required success rate
            0 -> {
                (practice.viewModel.config.value as TestConfigData?)
                    ?.result?.practice?.successRate?.let { successRate ->
                        successRate.min?.let { min ->
                            if (min >= 0) {
                                (successRate.min!!..successRate.max!!).toList().let { numbers ->
                                    numbers.map { number ->
                                        practice.langHelper.getStr(
                                            R.string.Product_Test_Configuration_SuccessRate_Value,
                                            number.toString()
                                        )
                                    }.let { array ->
                                        AlertDialog.Builder(practice.requireContext())
                                            .setTitle(
                                                practice.langHelper.getStr(R.string.Product_Test_Configuration_SuccessRate_Description)
                                            )
                                            .setSingleChoiceItems(
                                                array.toTypedArray(),
                                                numbers.indexOf(intOrZero(successRate.current)),
                                                PlainSelectionDialogListener(
                                                    successRate,
                                                    numbers,
                                                    practice
                                                )
                                            )
                                            .show()
                                        // Returns so the trial dialog below is not shown after the
                                        // picker.
                                        return
                                    }
                                }
                            }
                        }
                    }
                practice.showTrialDialog(
                    viewModel = practice.viewModel,
                    resourceGot = practice.binding!!.configContainer
                )
            }
            else -> {
                // Progress is shown before the reset starts and is not hidden by this listener.
                practice.baseActivity?.progressDialog?.show()
                practice.viewModel.resetDefaultConfig(TestMode.practice)
            }
        }
    }

}
