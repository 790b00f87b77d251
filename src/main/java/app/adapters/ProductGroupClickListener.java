/*
 * Forwards a click to a two-argument callback with the product group and its position fixed at
 * construction. The clicked View itself is not passed on, and position is boxed to an Integer.
 */
package app.adapters;

import android.view.View;

import kotlin.jvm.functions.Function2;

import com.sellador.mobile.app.data.ProductGroup;

final public class ProductGroupClickListener implements View.OnClickListener {
    public final Function2 listener;
    public final ProductGroup item;
    public final int position;

    public ProductGroupClickListener(int position, ProductGroup item, Function2 listener) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        listener.invoke(item, position);
    }
}
