/*
 * Forwards each LiveData value to a Kotlin single-argument function; both switch branches call it
 * with the value unchanged, so kind does not alter what onChanged does.
 */
package app.ui.listeners;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class PracticeLiveDataObserver implements Observer {

    public final int kind;

    public final Function1 callback;

    public PracticeLiveDataObserver(final int kind, final Function1 callback) {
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
