package testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Drives the app as a person would: the activity on top, its visible texts, clicks, screenshots. */
class Screen(var activity: Activity) {

    companion object {
        /** Starts the app at its launcher activity. */
        fun <T : Activity> launch(type: Class<T>): Screen = Screen(Robolectric.buildActivity(type).setup().get())
    }

    /** Lets time pass on the main thread (timers, delays, posted work) and follows started activities. */
    fun idle(millis: Long = 200): Screen {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            follow()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        return this
    }

    /** When the activity started another one, that one is brought up and becomes the screen. */
    private fun follow() {
        val next: Intent = shadowOf(activity).nextStartedActivity ?: return
        val type = Class.forName(next.component?.className ?: return).asSubclass(Activity::class.java)
        activity = Robolectric.buildActivity(type, next).setup().get()
    }

    private fun views(root: View = activity.window.decorView): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts a person sees, top to bottom of the view tree. */
    fun texts(): List<String> = views().filter { it is TextView && it.isShown && it.text.isNotBlank() }
        .map { (it as TextView).text.toString() }

    /** Waits (up to [seconds]) until a visible text contains [text]. */
    fun waitFor(text: String, seconds: Int = 10): Screen {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            if (texts().any { it.contains(text) }) return this
            idle(100)
        }
        fail("\"$text\" not shown on ${activity.javaClass.simpleName}; visible: ${texts()}")
        return this
    }

    /** Clicks the visible view that shows [text] (or the nearest clickable parent of it). */
    fun click(text: String): Screen {
        var v: View? = views().firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: views().first { it is TextView && it.isShown && it.text.contains(text) }
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        return idle()
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Writes what the screen shows to target/[name].png. */
    fun screenshot(name: String): File {
        val root = activity.window.decorView.rootView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/$name.png")
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
