/*
 * Handles a tap on a test question indicator: it stores the tapped question as a one-based index
 * on the running test, saves status, redraws the indicator list, then moves the pager to that
 * page. The constructor's three untyped arguments are cast at click time to the screen, adapter
 * and layout binding, so a wrong pairing fails only when clicked.
 */
package com.sellador.mobile.app.data;

import android.view.View;

import com.sellador.mobile.app.models.Product;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.ui.adapter.RvIndicator;
import com.sellador.mobile.app.ui.fragment.ProdTest;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ui.binding.MainLayoutBinding;

import timber.log.Timber;

/**
 * Click on a question indicator of the test screen.
 */
public final class AdapterItemClickHandler implements BaseQuickAdapter.OnItemClickListener {

    public final Object owner;

    public final Object item;

    public final Object extra;

    public AdapterItemClickHandler(Object owner, Object item, Object extra) {
        this.owner = owner;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        ProdTest prodTest = (ProdTest) this.owner;
        RvIndicator rvIndicator = (RvIndicator) this.item;
        MainLayoutBinding mainLayoutBinding = (MainLayoutBinding) this.extra;
        Timber.d("adapterIndicator.setOnItemClickListener" + position);
        RunningTestClientView runningTestClientView = prodTest.getViewModel().getCurrenTest().getValue();
        if (runningTestClientView != null) {
            // Position is zero-based and the stored index one-based: tapping the third indicator
            // (position 2) stores 3.
            runningTestClientView.setIndex(position + 1);
        }
        prodTest.getViewModel().saveSatus();
        rvIndicator.notifyDataSetChanged();
        // Animate only when jumping to a neighbouring page
        int previous = position - 1;
        int currentItem = mainLayoutBinding.pager.getCurrentItem();
        // Example: pager on 3, tapping 4 gives previous 3, equal, so it animates; tapping 7 or 3
        // itself jumps without animation.
        if (previous != currentItem && position + 1 != mainLayoutBinding.pager.getCurrentItem()) {
            mainLayoutBinding.pager.setCurrentItem(position, false);
        } else {
            mainLayoutBinding.pager.setCurrentItem(position, true);
        }
    }
}
