/*
 * Handles the choice of the number of practice tests from a single-choice dialog on the practice
 * configuration screen. It writes the chosen value into the given ConstrainedInt, then computes
 * questions per test as total available questions divided by the current test count, rounded up.
 * That result is clamped to the questions-per-test min and max and stored when that ConstrainedInt
 * exists, and the config LiveData is then refreshed. Each lookup reads the config value from the
 * view model again. The steps mirror the questions-per-test listener with the two counts swapped.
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

// Applies the chosen test count and derives the questions per test, kept within its min/max
public final class TestCountDialogListener implements DialogInterface.OnClickListener {
    public final ConstrainedInt selection;
    public final List items;
    public final ProdConfigurationPractice fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConstrainedInt selection = this.selection;
        List<Integer> items = this.items;
        ProdConfigurationPractice fragment = this.fragment;
        dialog.dismiss();
        // A value of -1 means no row is checked, and then nothing is set or refreshed.
        int index = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
        if (index >= 0) {
            selection.setCurrent(items.get(index));
            TestConfigData data = fragment.getViewModel().getConfig().getValue();
            Integer totalAvailableQuestions = null;
            TestConfig result;
            if (data != null && (result = data.getResult()) != null) {
                totalAvailableQuestions = result.getTotalAvailableQuestions();
            }
            // A missing total or test count throws NullPointerException; only a missing
            // questions-per-test value is skipped, further down.
            Objects.requireNonNull(totalAvailableQuestions);
            double totalAvailable = totalAvailableQuestions.intValue();
            TestConfigData data2 = fragment.getViewModel().getConfig().getValue();
            Integer testCount = null;
            TestConfig result2;
            PracticeMode practice2;
            ConstrainedInt constrainedInt2;
            // When selection is this numTest object, testCount is the value just chosen.
            if (data2 != null && (result2 = data2.getResult()) != null && (practice2 = result2.getPractice()) != null && (constrainedInt2 = practice2.getNumTest()) != null) {
                testCount = constrainedInt2.getCurrent();
            }
            Objects.requireNonNull(testCount);
            double testCountD = testCount.intValue();
            // For example, 100 questions over 3 tests gives 33.33, rounded up to 34 per test. A
            // test count of zero gives infinity, which the int cast turns into Integer.MAX_VALUE,
            // and the max check below caps it.
            double rounded = Math.ceil(totalAvailable / testCountD);
            int computed = (int) rounded;
            TestConfigData data4 = fragment.getViewModel().getConfig().getValue();
            PracticeMode practice3;
            TestConfig result3;
            ConstrainedInt constrainedInt3;
            if (data4 == null || (result3 = data4.getResult()) == null || (practice3 = result3.getPractice()) == null || (constrainedInt3 = practice3.getNumQuestions()) == null) {
                constrainedInt3 = null;
            }
            // The min is checked before the max; a missing numQuestions passes null to intOrZero
            // for each bound.
            if (computed < ContentUtilsKt.intOrZero(constrainedInt3 != null ? constrainedInt3.getMin() : null)) {
                TestConfigData data6 = fragment.getViewModel().getConfig().getValue();
                PracticeMode practice4;
                TestConfig result4;
                ConstrainedInt constrainedInt4;
                if (data6 == null || (result4 = data6.getResult()) == null || (practice4 = result4.getPractice()) == null || (constrainedInt4 = practice4.getNumQuestions()) == null) {
                    constrainedInt4 = null;
                }
                // With min 5, a computed value of 2 becomes 5.
                computed = ContentUtilsKt.intOrZero(constrainedInt4 != null ? constrainedInt4.getMin() : null);
            } else {
                TestConfigData data7 = fragment.getViewModel().getConfig().getValue();
                TestConfig result5;
                PracticeMode practice5;
                ConstrainedInt constrainedInt5;
                if (data7 == null || (result5 = data7.getResult()) == null || (practice5 = result5.getPractice()) == null || (constrainedInt5 = practice5.getNumQuestions()) == null) {
                    constrainedInt5 = null;
                }
                // Only values that passed the min check reach this branch.
                if (computed > ContentUtilsKt.intOrZero(constrainedInt5 != null ? constrainedInt5.getMax() : null)) {
                    TestConfigData data9 = fragment.getViewModel().getConfig().getValue();
                    PracticeMode practice6;
                    TestConfig result6;
                    ConstrainedInt constrainedInt6;
                    if (data9 == null || (result6 = data9.getResult()) == null || (practice6 = result6.getPractice()) == null || (constrainedInt6 = practice6.getNumQuestions()) == null) {
                        constrainedInt6 = null;
                    }
                    // With max 50, a computed value of 120 becomes 50.
                    computed = ContentUtilsKt.intOrZero(constrainedInt6 != null ? constrainedInt6.getMax() : null);
                }
            }
            // The clamped value is written only when numQuestions exists; otherwise computed is
            // discarded.
            TestConfigData data11 = fragment.getViewModel().getConfig().getValue();
            ConstrainedInt constrainedInt7 = null;
            TestConfig result7;
            PracticeMode practice7;
            if (data11 != null && (result7 = data11.getResult()) != null && (practice7 = result7.getPractice()) != null) {
                constrainedInt7 = practice7.getNumQuestions();
            }
            if (constrainedInt7 != null) {
                constrainedInt7.setCurrent(computed);
            }
            // The refresh runs in both cases, so observers see the new test count.
            ContentUtilsKt.refreshLiveData(fragment.getViewModel().getConfig());
        }
    }

    public TestCountDialogListener(ConstrainedInt selection, List items, ProdConfigurationPractice fragment) {
        this.selection = selection;
        this.items = items;
        this.fragment = fragment;
    }
}
