package app.ui.listeners2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sellador.mobile.app.models.TestInfo;

import app.util.Utils;

import org.sufficientlysecure.htmltextview.OnClickATagListener;

import timber.log.Timber;

/**
 * Each callback expects a different owner. a() needs an ExplainSheetFragment and onLinkClick()
 * needs a QuestionFragment. In both, data must be a TestInfo.
 */
public final class TestItemListener implements OnClickATagListener {
    public final Fragment owner;
    public final Object data;

    public TestItemListener(Fragment fragment, Object obj) {
        this.owner = fragment;
        this.data = obj;
    }

    public final void a(String str) {
        ExplainSheetFragment explainSheetFragment = (ExplainSheetFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.data;
        Timber.d("long click " + str);
        if (str != null) {
            FragmentActivity activity = explainSheetFragment.requireActivity();
            String testName = testInfo.getTestName();
            Utils.openVideo(activity, str, testName == null ? "" : testName);
        }
    }

    @Override
    public final void onLinkClick(String str) {
        Fragment questionFragment = (QuestionFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.data;
        Timber.d("click " + str);
        // A picture or drawn table (its link ends in ".jpg") opens in the image viewer.
        if (str != null && !str.contains("video_thumb=true") && str.endsWith(".jpg")) {
            String title = testInfo.getTestName();
            Utils.openImage(questionFragment.requireActivity(), str, title == null ? "" : title);
            return;
        }
        // A plain click opens a video only for strings containing "video_thumb=true". A long click
        // opens any non-null string. A missing test name is passed as "".
        if (str == null || !str.contains("video_thumb=true")) {
            return;
        }
        FragmentActivity activity = questionFragment.requireActivity();
        String testName = testInfo.getTestName();
        Utils.openVideo(activity, str, testName == null ? "" : testName);
    }
}
