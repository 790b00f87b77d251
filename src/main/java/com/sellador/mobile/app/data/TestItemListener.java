package com.sellador.mobile.app.data;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.sellador.mobile.app.models.TestInfo;

import app.ui.listeners2.ExplainSheetFragment;

import org.sufficientlysecure.htmltextview.OnClickATagListener;
import org.sufficientlysecure.htmltextview.OnLongClickATagListener;

import app.util.ContentUtilsKt;

import timber.log.Timber;

/**
 * Link callbacks of test content: onLongClick for a long press on a link, onLinkClick for a tap.
 */
public final class TestItemListener implements OnLongClickATagListener, OnClickATagListener {

    /**
     * The type of owner is implied by the method called: any Fragment for onLongClick, an
     * ExplainSheetFragment for onLinkClick. A mismatched pairing throws ClassCastException.
     */
    public final Object owner;

    public final Parcelable item;

    /**
     * Item must be a TestInfo.
     */
    public TestItemListener(Object owner, Parcelable item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Logs every call, but shows a message only for a non-null href. A null test name becomes an
     * empty title.
     */
    @Override
    public final void onLongClick(String href) {
        Fragment questionFragment = (Fragment) this.owner;
        TestInfo testInfo = (TestInfo) this.item;
        Timber.d("long click " + href);
        if (href != null) {
            ContentUtilsKt.showTitledMessage(questionFragment.requireActivity(), href, testInfo.getTestName() == null ? "" : testInfo.getTestName());
        }
    }

    /**
     * Logs every call, but shows the message only when the check against "video_thumb=true"
     * passes. A null href never shows it.
     */
    @Override
    public final void onLinkClick(String href) {
        ExplainSheetFragment explainSheetFragment = (ExplainSheetFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.item;
        Timber.d("click " + href);
        boolean isVideoThumb = false;
        if (href != null && href.contains("video_thumb=true")) {
            isVideoThumb = true;
        }
        if (isVideoThumb) {
            ContentUtilsKt.showTitledMessage(explainSheetFragment.requireActivity(), href, testInfo.getTestName() == null ? "" : testInfo.getTestName());
        }
    }
}
