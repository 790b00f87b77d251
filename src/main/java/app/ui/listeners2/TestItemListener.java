/*
 * Handles link taps in HTML text views for a test. One instance pairs its owner fragment with the
 * TestInfo whose name becomes the viewer title, or an empty title when the name is null.
 */
package app.ui.listeners2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sellador.mobile.app.models.TestInfo;

import app.util.Utils;

import org.sufficientlysecure.htmltextview.OnClickATagListener;

import timber.log.Timber;

/**
 * Each callback expects a different owner. openExplanationVideo() needs an ExplainSheetFragment and onLinkClick()
 * needs a QuestionFragment. In both, data must be a TestInfo.
 */
public final class TestItemListener implements OnClickATagListener {
    public final Fragment owner;
    public final Object data;

    public TestItemListener(Fragment fragment, Object data) {
        this.owner = fragment;
        this.data = data;
    }

    /**
     * Unlike onLinkClick, any non-null href is opened as a video here, with no check on its suffix
     * or marker.
     */
    public final void openExplanationVideo(String href) {
        ExplainSheetFragment explainSheetFragment = (ExplainSheetFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.data;
        Timber.d("long click " + href);
        if (href != null) {
            FragmentActivity activity = explainSheetFragment.requireActivity();
            String testName = testInfo.getTestName();
            Utils.openVideo(activity, href, testName == null ? "" : testName);
        }
    }

    @Override
    public final void onLinkClick(String href) {
        Fragment questionFragment = (QuestionFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.data;
        Timber.d("click " + href);
        // A picture or drawn table (its link ends in ".jpg") opens in the image viewer.
        if (href != null && !href.contains("video_thumb=true") && href.endsWith(".jpg")) {
            // Reached for "pic.jpg"; "clip.jpg?video_thumb=true" is excluded by its marker and
            // plays as video below, and "page.html" passes neither test and is ignored.
            String title = testInfo.getTestName();
            Utils.openImage(questionFragment.requireActivity(), href, title == null ? "" : title);
            return;
        }
        // Links that lack the video_thumb=true marker and are not images end here with no action.
        if (href == null || !href.contains("video_thumb=true")) {
            return;
        }
        FragmentActivity activity = questionFragment.requireActivity();
        String testName = testInfo.getTestName();
        Utils.openVideo(activity, href, testName == null ? "" : testName);
    }
}
