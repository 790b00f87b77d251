/*
 * Handles clicks on the practice configuration screen. Mode 0 builds a single-choice dialog of
 * every whole number from the configured minimum to maximum test count, with the current count
 * checked, or shows the trial dialog when no usable range exists. Any other mode goes back through
 * the activity, doing nothing if the fragment has none.
 */
package app.ui.listeners2

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice
import app.util.intOrZero
import com.easyquizzz.mobile.app.R

class PracticeConfigClickListener(
    val practice: ProdConfigurationPractice,
    val mode: Int
) : View.OnClickListener {

    /**
     * Example: min 1 and max 5 give the list 1 to 5, shown as "1" to "5". A current value of 3
     * checks index 2, and a current value missing from the list gives -1, so nothing is checked.
     * Once min is non-null and non-negative, max must be non-null or !! throws.
     */
    override fun onClick(v: View?) {
        when (mode) {
            // Lets the user pick the number of tests
            0 -> {
                (practice.viewModel.config.value as TestConfigData?)
                    ?.result?.practice?.numTest?.let { numTest ->
                        numTest.min?.let { min ->
                            if (min >= 0) {
                                (numTest.min!!..numTest.max!!).toList().let { numbers ->
                                    numbers.map { it.toString() }.let { array ->
                                        AlertDialog.Builder(practice.requireContext())
                                            .setTitle(
                                                practice.langHelper.getStr(R.string.Product_Test_Configuration_NumTests_Description)
                                            )
                                            .setSingleChoiceItems(
                                                array.toTypedArray(),
                                                numbers.indexOf(intOrZero(numTest.current)),
                                                TestCountDialogListener(
                                                    numTest,
                                                    numbers,
                                                    practice
                                                )
                                            )
                                            .show()
                                        return
                                    }
                                }
                            }
                        }
                    }
                // Reached only when the config, its practice part, the count range or its minimum
                // is null, or the minimum is negative.
                practice.showTrialDialog(
                    viewModel = practice.viewModel,
                    resourceGot = practice.binding!!.configContainer
                )
            }
            else -> practice.activity?.onBackPressed()
        }
    }

}
