package app.ui.listeners;

import androidx.lifecycle.Observer;

import ca.l_2;

public final class PracticeLiveDataObserver implements Observer {

    public final int kind;

    public final l_2 callback;

    public PracticeLiveDataObserver(final int kind, final l_2 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onChanged(final Object input) {
        // Every kind forwards the value unchanged to the callback, so kind does not alter
        // behaviour.
        switch (kind) {
            case 0:
                final l_2 callback1 = this.callback;
                callback1.invoke(input);
                break;
            default:
                final l_2 callback2 = this.callback;
                callback2.invoke(input);
                break;
        }
    }

}
