package com.sellador.mobile.app.data;

import android.view.View;

import androidx.activity.n_2;

import com.sellador.mobile.app.models.Product;
import com.sellador.mobile.app.models.RunningTestClientView;
import com.sellador.mobile.app.ui.adapter.RvIndicator;
import com.sellador.mobile.app.ui.fragment.ProdTest;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ui.binding.MainLayoutBinding;

import y8.k_2;

/**
 * Like TestItemListener, one class serves several callbacks. The runtime types of owner, item and
 * extra depend on which method is called.
 */
public final class AdapterItemClickHandler implements k_2, BaseQuickAdapter.OnItemClickListener {

    public final Object owner;

    public final Object item;

    public final Object extra;

    public AdapterItemClickHandler(Object owner, Object item, Object extra) {
        this.owner = owner;
        this.item = item;
        this.extra = extra;
    }

    /**
     * For b, owner, item and extra must be an ApiProvider, a Product and an OfflineProductDao.
     */
    @Override
    public final void b(j9.a_2.a_3 emitter) {
        ApiProvider.dispatchUploadNeededWithDao((ApiProvider) this.owner, (Product) this.item, (OfflineProductDao) this.extra, emitter);
    }

    /**
     * For clicks, owner, item and extra must be a ProdTest, an RvIndicator and a
     * MainLayoutBinding.
     */
    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        ProdTest prodTest = (ProdTest) this.owner;
        RvIndicator rvIndicator = (RvIndicator) this.item;
        MainLayoutBinding mainLayoutBinding = (MainLayoutBinding) this.extra;
        cc.a_2.a.a(n_2.a("adapterIndicator.setOnItemClickListener", position));
        RunningTestClientView runningTestClientView = (RunningTestClientView) prodTest.getViewModel().getCurrenTest().d();
        if (runningTestClientView != null) {
            // The stored index is one-based: position 0 is saved as 1. With no current test, the
            // index is left unchanged but the status is still saved.
            runningTestClientView.setIndex(position + 1);
        }
        // Status is saved before the indicator is redrawn, so the redraw reflects the new index.
        prodTest.getViewModel().saveSatus();
        rvIndicator.notifyDataSetChanged();
        // Animate only when jumping to a neighbouring page
        int previous = position - 1;
        int currentItem = mainLayoutBinding.pager.getCurrentItem();
        // The second argument is true only when the current page is one away from the tap. For
        // example, with the current page at 3, tapping 4 or 2 gives true, while tapping 3 or 7
        // gives false.
        if (previous != currentItem && position + 1 != mainLayoutBinding.pager.getCurrentItem()) {
            mainLayoutBinding.pager.b(position, false);
        } else {
            mainLayoutBinding.pager.b(position, true);
        }
    }
}
