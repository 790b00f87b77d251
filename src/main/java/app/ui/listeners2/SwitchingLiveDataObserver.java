package app.ui.listeners2;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

// Forwards observed values to the wrapped callback; the type tells which screen created it
public final class SwitchingLiveDataObserver implements Observer {
    /**
     * Values 0 to 4 choose a case, and any other value takes the default branch.
     */
    public final int type;
    public final Function1 callback;

    @Override
    public final void onChanged(Object value) {
        // Every branch passes value to the callback unchanged, so type does not change what is
        // delivered.
        switch (type) {
            case 0: {
                Function1 callback = this.callback;
                callback.invoke(value);
                break;
            }
            case 1: {
                Function1 callback = this.callback;
                callback.invoke(value);
                break;
            }
            case 2: {
                Function1 callback = this.callback;
                callback.invoke(value);
                break;
            }
            case 3: {
                Function1 callback = this.callback;
                callback.invoke(value);
                break;
            }
            case 4: {
                Function1 callback = this.callback;
                callback.invoke(value);
                break;
            }
            default: {
                Function1 callback = this.callback;
                callback.invoke(value);
                break;
            }
        }
    }

    /**
     * The callback is stored as given and is invoked once for each observed value.
     */
    public SwitchingLiveDataObserver(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }
}
