/*
 * Handles the choice of questions per test from a single-choice dialog on the practice
 * configuration screen. It writes the chosen value into the given ConstrainedInt and reads the
 * total available questions and the current questions per test from the config LiveData. From
 * these it sets the practice test count to their ratio, rounded up and clamped. The config value
 * is read again from the view model at each step, and the LiveData is refreshed at the end.
 */
package app.ui.listeners2;

import android.content.DialogInterface;

import com.sellador.mobile.app.data.TestConfigData;
import com.sellador.mobile.app.models.ConstrainedInt;
import com.sellador.mobile.app.models.PracticeMode;
import com.sellador.mobile.app.models.TestConfig;
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice;
import app.util.ContentUtilsKt;

import java.util.Objects;

import java.util.List;

// Applies the chosen value and recomputes the number of practice tests from it
public final class QuestionCountDialogListener implements DialogInterface.OnClickListener {
    public final ConstrainedInt selection;
    public final List items;
    public final ProdConfigurationPractice fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConstrainedInt selection = this.selection;
        List<Integer> items = this.items;
        ProdConfigurationPractice fragment = this.fragment;
        dialog.dismiss();
        // A value of -1 means no row is checked; then nothing changes and nothing is refreshed.
        int index = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
        if (index >= 0) {
            selection.setCurrent(items.get(index));
            TestConfigData data = fragment.getViewModel().getConfig().getValue();
            ConstrainedInt constrainedInt;
            PracticeMode practice;
            TestConfig result;
            // Without a practice test count there is nothing to derive, and only the refresh below
            // runs.
            if (data == null || (result = data.getResult()) == null || (practice = result.getPractice()) == null) {
                constrainedInt = null;
            } else {
                constrainedInt = practice.getNumTest();
            }
            if (constrainedInt != null) {
                TestConfigData data2 = fragment.getViewModel().getConfig().getValue();
                TestConfig result2;
                Integer totalAvailable;
                if (data2 == null || (result2 = data2.getResult()) == null) {
                    totalAvailable = null;
                } else {
                    totalAvailable = result2.getTotalAvailableQuestions();
                }
                // Once a test count exists, a missing total throws NullPointerException instead of
                // being skipped.
                Objects.requireNonNull(totalAvailable);
                double total = totalAvailable.intValue();
                TestConfigData data3 = fragment.getViewModel().getConfig().getValue();
                Integer questionCount = null;
                PracticeMode practice2;
                TestConfig result3;
                if (data3 == null || (result3 = data3.getResult()) == null || (practice2 = result3.getPractice()) == null) {
                    practice2 = null;
                }
                if (practice2 != null) {
                    ConstrainedInt constrainedInt2 = practice2.getNumQuestions();
                    if (constrainedInt2 != null) {
                        // When selection is this same ConstrainedInt, this is the value just
                        // chosen.
                        questionCount = constrainedInt2.getCurrent();
                    }
                }
                Objects.requireNonNull(questionCount);
                double perTest = questionCount.intValue();
                // Floating-point division keeps the fraction for the ceiling; for example, 50
                // questions at 15 per test gives 3.33, rounded up to 4 tests.
                double ratio = total / perTest;
                double rounded = Math.ceil(ratio);
                // As for the questions per test, the count is kept within min and max; the min
                // is checked first.
                int min = ContentUtilsKt.intOrZero(constrainedInt.getMin());
                int max = ContentUtilsKt.intOrZero(constrainedInt.getMax());
                // With min 1 and max 3, the 4 above becomes 3. A per-test count of zero gives
                // infinity, which the int cast turns into Integer.MAX_VALUE, and the max then caps
                // it.
                constrainedInt.setCurrent((int) rounded < min ? min : Math.min((int) rounded, max));
            }
            // The refresh runs whenever a row was checked, even when no test count was derived, so
            // observers see the new selection.
            ContentUtilsKt.refreshLiveData(fragment.getViewModel().getConfig());
        }
    }

    public QuestionCountDialogListener(ConstrainedInt selection, List items, ProdConfigurationPractice fragment) {
        this.selection = selection;
        this.items = items;
        this.fragment = fragment;
    }
}
