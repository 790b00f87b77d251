package app.ui.listeners2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sellador.mobile.app.models.TestInfo;

import util.Utils;

/**
 * Each callback expects a different owner. a() needs an ExplainSheetFragment and c() needs a
 * QuestionFragment. In both, data must be a TestInfo.
 */
public final class TestItemListener implements z2.w_2.d_2, sb.j_2, sb.i_2 {
    public final Fragment owner;
    public final Object data;

    public TestItemListener(Fragment fragment, Object obj) {
        this.owner = fragment;
        this.data = obj;
    }

    @Override
    public final void a(String str) {
        ExplainSheetFragment explainSheetFragment = (ExplainSheetFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.data;
        cc.a_2.a.a("long click " + str);
        if (str != null) {
            FragmentActivity activity = explainSheetFragment.requireActivity();
            String testName = testInfo.getTestName();
            Utils.openVideo(activity, str, testName == null ? "" : testName);
        }
    }

    @Override
    public final void c(String str) {
        Fragment questionFragment = (QuestionFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.data;
        cc.a_2.a.a("click " + str);
        // A plain click opens a video only for strings containing "video_thumb=true". A long click
        // opens any non-null string. A missing test name is passed as "".
        if (str == null || !ka.k_2.m(str, "video_thumb=true")) {
            return;
        }
        FragmentActivity activity = questionFragment.requireActivity();
        String testName = testInfo.getTestName();
        Utils.openVideo(activity, str, testName == null ? "" : testName);
    }
}
