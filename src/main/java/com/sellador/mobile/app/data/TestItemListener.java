package com.sellador.mobile.app.data;

import android.os.Parcelable;

import androidx.activity.result.c_2;

import com.sellador.mobile.app.models.Product;
import com.sellador.mobile.app.models.TestInfo;

import fragments.ExplainSheetFragment;
import app.ui.listeners2.QuestionFragment;

import sb.i_2;
import sb.j_2;

import app.util.ContentUtilsKt;

import y8.k_2;

/**
 * Shared callback whose meaning depends on the method called: link clicks on test
 * content, or the upload check for a product.
 */
public final class TestItemListener implements k_2, i_2, j_2 {

    /**
     * The type of owner is implied by the method called: QuestionFragment for a, ApiProvider for
     * b, ExplainSheetFragment for c. A mismatched pairing throws ClassCastException at the cast.
     */
    public final Object owner;

    public final Parcelable item;

    /**
     * Item must be a TestInfo for a and c, and a Product for b.
     */
    public TestItemListener(Object owner, Parcelable item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Logs every call, but shows a message only for a non-null str. A null test name becomes an
     * empty title.
     */
    @Override
    public final void a(String str) {
        QuestionFragment questionFragment = (QuestionFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.item;
        cc.a_2.a.a(c_2.a("long click ", str));
        if (str != null) {
            ContentUtilsKt.showTitledMessage(questionFragment.S(), str, testInfo.getTestName() == null ? "" : testInfo.getTestName());
        }
    }

    /**
     * Delegates to ApiProvider; owner and item must be an ApiProvider and a Product.
     */
    @Override
    public final void b(j9.a_2.a_3 emitter) {
        ApiProvider.dispatchIsUploadNeededWithProvider((ApiProvider) this.owner, (Product) this.item, emitter);
    }

    /**
     * Logs every call, but shows the message only when the check against "video_thumb=true"
     * passes. A null str never shows it.
     */
    @Override
    public final void c(String str) {
        ExplainSheetFragment explainSheetFragment = (ExplainSheetFragment) this.owner;
        TestInfo testInfo = (TestInfo) this.item;
        cc.a_2.a.a(c_2.a("click ", str));
        boolean isVideoThumb = false;
        if (str != null && ka.k_2.m(str, "video_thumb=true")) {
            isVideoThumb = true;
        }
        if (isVideoThumb) {
            ContentUtilsKt.showTitledMessage(explainSheetFragment.S(), str, testInfo.getTestName() == null ? "" : testInfo.getTestName());
        }
    }
}
