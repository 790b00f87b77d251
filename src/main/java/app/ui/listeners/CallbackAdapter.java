/*
 * Adapts one Kotlin single-argument function to both an RxJava Consumer and a LiveData Observer,
 * so one callback can be subscribed to a stream or observe LiveData. Both entry points pass the
 * received value straight to the callback; only the two constructor values are kept.
 */
package app.ui.listeners;

import androidx.lifecycle.Observer;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.functions.Function1;

/**
 * Forwards values to the wrapped callback.
 */
public final class CallbackAdapter implements Consumer<Object>, Observer<Object> {

    public final int kind;

    public final Function1 callback;

    public CallbackAdapter(final int kind, final Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void accept(final Object input) {
        // Every branch invokes the callback with the same value, so kind does not change what
        // accept does.
        switch (this.kind) {
            case 0:
                callback.invoke(input);
                break;
            case 1:
                callback.invoke(input);
                break;
            default:
                callback.invoke(input);
                break;
        }
    }

    @Override
    public void onChanged(final Object input) {
        switch (this.kind) {
            case 0:
                callback.invoke(input);
                break;
            default:
                callback.invoke(input);
                break;
        }
    }

}
