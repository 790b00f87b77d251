/*
 * Keeps one Custom Tabs client and session in shared companion state, guarded by a single lock, so
 * a page can be pre-fetched with mayLaunchUrl. When the service connects, the client is warmed up
 * and stored, and a session is created. mayLaunchUrl first retries session creation, so it does
 * nothing until a client exists. RemoteExceptions from the browser service are ignored at each
 * call.
 */
package app.session

import android.content.ComponentName
import android.net.Uri
import android.os.RemoteException
import java.util.concurrent.locks.ReentrantLock
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

class CustomTabsConnection : CustomTabsServiceConnection() {
    companion object {
        @JvmField
        var client: CustomTabsClient? = null
        @JvmField
        val connector = ConnectionHelper
        @JvmField
        val lock = ReentrantLock()
        @JvmField
        var session: CustomTabsSession? = null

        @JvmStatic
        fun mayLaunchUrl(url: Uri) {
            // prepareSession takes and releases the lock on its own, before this method takes it
            // again to read the session.
            connector.prepareSession()
            lock.lock()
            session?.let {
                try {
                    it.service.mayLaunchUrl(it.callback, url)
                } catch (e: RemoteException) { }
            }
            lock.unlock()
        }
    }

    object ConnectionHelper {
        fun prepareSession() {
            lock.lock()
            // Only one session is created; once it is stored, every later call reuses it.
            if (session == null) {
                val currentClient = client
                if (currentClient != null) {
                    val callback = CustomTabsCallback()
                    val createSuccessful = try {
                        currentClient.service.newSession(callback)
                    } catch (e: RemoteException) {
                        false
                    }
                    // If newSession returns false or throws, session stays null and the next
                    // prepareSession tries again.
                    if (createSuccessful) {
                        val session = CustomTabsSession(currentClient.service, callback, currentClient.componentName)
                        Companion.session = session
                    }
                }
            }
            lock.unlock()
        }
    }

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        try {
            client.service.warmup()
        } catch (e: RemoteException) { }
        // The client must be stored before prepareSession runs, or prepareSession finds no client
        // and creates no session.
        Companion.client = client
        connector.prepareSession()
    }
    override fun onServiceDisconnected(componentName: ComponentName) {}

}
