package app.adapters;

import android.view.View;

import ca.p;

import com.sellador.mobile.app.data.ProductGroup;

import da.l_2;

/**
 * Gives the listener the group and position captured at construction, so a rebound row needs a new
 * instance to report new values.
 */
final public class ProductGroupClickListener implements View.OnClickListener {
    public final p listener;
    public final ProductGroup item;
    public final int position;

    public ProductGroupClickListener(int position, ProductGroup item, p listener) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        p listener = this.listener;
        ProductGroup item = this.item;
        int position = this.position;
        l_2.f("$listener", listener);
        l_2.f("$item", item);
        listener.invoke(item, position);
    }
}
