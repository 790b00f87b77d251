/*
 * Helpers for sign-in: building the intent that opens SignInHubActivity with a SignInConfiguration
 * for this package, and clearing local sign-in state. clearAccountState wipes stored sign-in data,
 * throws if any GoogleApiClient is registered, and otherwise tells the shared GoogleApiManager,
 * when one exists, to handle a sign-out.
 */
package app.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.logging.Logger;

import java.util.Iterator;
import java.util.Set;

public final class SignInUtils {
    public static final Logger LOGGER = new Logger("GoogleSignInCommon");

    public static Intent getSignInIntent(Context context, GoogleSignInOptions options) {
        LOGGER.d("getSignInIntent()");
        SignInConfiguration signInConfiguration = new SignInConfiguration(context.getPackageName(), options);
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        // Package and class are both set, so the intent resolves only inside the calling app.
        intent.setPackage(context.getPackageName());
        intent.setClass(context, SignInHubActivity.class);
        Bundle bundle = new Bundle();
        // The configuration sits in a Bundle under key config, and that Bundle is stored as the
        // intent extra of the same name.
        bundle.putParcelable("config", signInConfiguration);
        intent.putExtra("config", bundle);
        return intent;
    }

    public static void clearAccountState(Context context) {
        SignInHelper.getInstance(context).clearStorage();
        Set<GoogleApiClient> clients = GoogleApiClient.clients;
        // Storage is already cleared before this check, so a throw here leaves the data wiped.
        synchronized (clients) {
            Iterator<GoogleApiClient> iterator = clients.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                // registered clients do not support signing out
                throw new UnsupportedOperationException();
            }
        }
        synchronized (GoogleApiManager.LOCK) {
            GoogleApiManager manager = GoogleApiManager.instance;
            if (manager != null) {
                // The counter is raised before message 10 is posted, and posting at the front of
                // the queue lets it run ahead of pending messages.
                manager.signOutCount.incrementAndGet();
                Handler handler = manager.handler;
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(10));
            }
        }
    }
}
