/*
 * Passes every observed LiveData value unchanged to the wrapped Kotlin function; the kind code
 * leads to the same call in either branch.
 */
package app.ui.listeners;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ProductLiveDataObserver implements Observer {

    public final int kind;

    public final Function1 callback;

    public ProductLiveDataObserver(final int kind, final Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onChanged(final Object input) {
        switch (kind) {
            case 0:
                callback.invoke(input);
                break;
            default:
                callback.invoke(input);
                break;
        }
    }

}
