/*
 * Handles a long press on a link in an HTML text view. It logs the value it receives and, when
 * that value is not null, shows a titled message on the fragment's activity built from the value
 * and the test name, with an empty string used for a missing name.
 */
package app.ui.listeners2;

import androidx.fragment.app.Fragment;

import com.sellador.mobile.app.models.TestInfo;
import app.util.ContentUtilsKt;

import timber.log.Timber;
import org.sufficientlysecure.htmltextview.OnLongClickATagListener;

public final class TestLongClickListener implements OnLongClickATagListener {
    public final QuestionFragment fragment;
    public final TestInfo testInfo;

    @Override
    public final void onLongClick(String value) {
        // QuestionFragment is assigned to Fragment, so it must be a Fragment subclass.
        Fragment fragment = this.fragment;
        TestInfo testInfo = this.testInfo;
        Timber.d("long click " + value);
        if (value != null) {
            String testName = testInfo.getTestName();
            // requireActivity throws IllegalStateException when the fragment is not attached to an
            // activity.
            ContentUtilsKt.showTitledMessage(fragment.requireActivity(), value, testName == null ? "" : testName);
        }
    }

    public TestLongClickListener(QuestionFragment fragment, TestInfo testInfo) {
        this.fragment = fragment;
        this.testInfo = testInfo;
    }
}
