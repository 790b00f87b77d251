/*
 * Holds a set of scopes for a background loader, together with a semaphore that starts with zero
 * permits.
 */
package app.signin;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Semaphore;

import androidx.loader.content.AsyncTaskLoader;

public final class ScopeLoader extends AsyncTaskLoader {
    public final Semaphore latch;
    public final Set scopes;

    public ScopeLoader(Context context, Set scopes) {
        super(context);
        this.latch = new Semaphore(0);
        this.scopes = scopes;
    }
}
