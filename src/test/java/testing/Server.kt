package testing

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import com.easyquizzz.mobile.app.R
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.concurrent.Executors

/** The server stand-in, started once for the test JVM on the port R.string.api_url names. */
object Server {
    private var running: StubServer? = null
    private fun port() = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).port
    val stub: StubServer get() = running ?: StubServer.start(port()).also { running = it }

    /** Runs [block] with the stand-in stopped (the app finds no server), then starts it again with its data kept. */
    fun <T> offline(block: () -> T): T {
        val kept = stub
        kept.stop()
        try {
            return block()
        } finally {
            running = StubServer.start(port()).also { fresh ->
                StubServer::class.java.getDeclaredField("b").apply { isAccessible = true }.set(fresh, field(kept, "b"))
            }
        }
    }

    /** Runs [block] while the stand-in holds its answers (the app's calls wait for the end of it). */
    fun <T> held(block: () -> T): T = synchronized(field(stub, "b")!!) { block() }

    private fun field(o: Any, name: String) = StubServer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** Runs the main looper until [condition] holds (the app's calls answer on background threads). */
    fun until(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not met within $seconds s")
    }

    /** Runs [block] off the main thread, as the app runs its database calls. */
    fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** Waits for a value of [data] that satisfies [accept] and returns it. */
    fun <T> await(data: LiveData<T>, accept: (T) -> Boolean = { true }): T {
        var seen: T? = null
        until { data.value?.takeIf(accept)?.also { seen = it } != null }
        return seen!!
    }
}
