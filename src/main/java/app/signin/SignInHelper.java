/*
 * Keeps one process-wide helper over the shared sign-in Storage, built from the application
 * context, and offers a way to wipe that storage.
 */
package app.signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.Storage;

public final class SignInHelper {
    public static SignInHelper instance;
    public final Storage storage;

    public SignInHelper(Context context) {
        this.storage = Storage.getInstance(context);
        // The loaded values are discarded; these calls only read the saved account and options.
        this.storage.getSavedDefaultGoogleSignInAccount();
        this.storage.getSavedDefaultGoogleSignInOptions();
    }

    public static SignInHelper getInstance(Context context) {
        SignInHelper helper;
        synchronized (SignInHelper.class) {
            // The application context is used so the singleton does not keep an activity alive.
            Context applicationContext = context.getApplicationContext();
            synchronized (SignInHelper.class) {
                if (instance == null) {
                    instance = new SignInHelper(applicationContext);
                }
                helper = instance;
            }
        }
        return helper;
    }

    public final synchronized void clearStorage() {
        Storage storage = this.storage;
        // Holding the storage lock keeps the clear from interleaving with other code that takes
        // the same lock.
        storage.lock.lock();
        try {
            storage.prefs.edit().clear().apply();
        } finally {
            storage.lock.unlock();
        }
    }
}
