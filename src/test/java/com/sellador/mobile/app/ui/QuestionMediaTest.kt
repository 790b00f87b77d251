/*
 * Robolectric tests for media inside question text. The flow runs from the splash to a practice
 * question whose HTML holds a picture, a video thumbnail, a drawn table and a 360° picture, each
 * of which must become a loaded ImageSpan. touch() finds a span's place from the TextView layout
 * and sends real touch events, so taps and long presses go through the app's own span handling.
 * Tapping a picture opens Image360Activity, which shows either a zoomable PhotoView or a
 * PanoramaGLSurfaceView. The panorama test registers shadow sensors and feeds magnetometer,
 * accelerometer and gyroscope events to check how it turns and that every listener is released.
 */
package com.sellador.mobile.app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.preference.PreferenceManager
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.sensor.SensorOrientation
import app.util.replaceImageTags
import com.easyquizzz.mobile.app.R
import com.github.chrisbanes.photoview.PhotoView
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.activity.Image360Activity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.sufficientlysecure.htmltextview.HtmlTextView
import pl.rjuszczyk.panorama.viewer.PanoramaGLSurfaceView
import testing.Screen
import testing.Server
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QuestionMediaTest {

    @Before
    fun returningUser() {
        // Only the access matters here; its value is discarded.
        Server.stub
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
    }

    /**
     * Pre-order list of v and all its descendants.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Touches the middle of the picture at [span] in [view] like a finger; held for a long press when [long]. */
    private fun touch(view: TextView, span: ImageSpan, long: Boolean = false) {
        val start = (view.text as Spanned).getSpanStart(span)
        val line = view.layout.getLineForOffset(start)
        // x is the left padding, plus where the span starts on its line, plus half the drawable's
        // width, which puts it at the picture's horizontal centre.
        val x = view.totalPaddingLeft + view.layout.getPrimaryHorizontal(start) + span.drawable.bounds.width() / 2f
        // y is the vertical middle of the line that holds the span.
        val y = view.totalPaddingTop + (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // For a long press the main looper runs 100 ms past the long-press timeout before the UP,
        // so the long-click callback fires first.
        if (long) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    /** From the start: runs Acme Cloud 101's first practice test and shows its question [number] (reading [text]). */
    private fun openQuestion(number: String, text: String): Pair<Screen, HtmlTextView> {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        // Product 101 of the cloud category; each step idles so the next screen can load.
        s.click("IT Certifications").idle(2000).click("Acme Cloud").idle(2000).click("101").idle(3000)
        s.click("Continue").idle(2000).click("Save topics").idle(2000).click("Start practice").waitFor("Question 1/5", 30)
        // Moves to the numbered question through its number button.
        s.idle(1000).click(number).waitFor(text)
        // The HtmlTextView showing that question; first throws if none contains the text.
        return s to views(s.activity.window.decorView).first { it is HtmlTextView && it.text.contains(text) } as HtmlTextView
    }

    @Test
    fun questionShowsPictureVideoAndTableAndOpensThem() {
        val (s, question) = openQuestion("2", "Look at the picture")

        // Picture, video thumbnail and drawn table (its name from the md5 the decoder writes) all show.
        var images = emptyList<ImageSpan>()
        // Spans are re-read on every check because loaded images replace them. The wait ends once
        // there are three and all have a drawn width.
        Server.until { images = (question.text as Spanned).let { it.getSpans(0, it.length, ImageSpan::class.java).toList() }
            images.size == 3 && images.all { it.drawable.bounds.width() > 0 } }
        // Destructuring relies on the spans being in text order: picture, video, table.
        val (picture, video, table) = images
        assertTrue(picture.source!!.endsWith("/images/101/image-1.jpg"))
        assertTrue(video.source!!.endsWith("/images/101/image-1_start.jpg"))
        assertTrue(table.source!!.matches(Regex("table_[0-9a-f]{32}\\.jpg")))
        // For offline use the picture and thumbnail are kept where the viewer and image getter look.
        Server.until { Image360Activity.loadCachedBitmap(picture.source) != null && Image360Activity.loadCachedBitmap(video.source) != null }
        val scroll = views(s.activity.window.decorView).first { it is NestedScrollView && question in views(it) }
        // The question's vertical offset inside the scroll view, taken from both views' window
        // positions.
        val at = IntArray(2).also { question.getLocationInWindow(it) }[1] - IntArray(2).also { scroll.getLocationInWindow(it) }[1]
        // Scrolls so the line holding the video thumbnail is at the top of the screenshot.
        scroll.scrollTo(0, at + question.layout.getLineTop(question.layout.getLineForOffset((question.text as Spanned).getSpanStart(video))))
        s.idle(300).screenshot("j12-question-media")

        // A tap on the video plays its mp4 in a video app; a long press shows the link.
        touch(question, video)
        val chooser = shadowOf(s.activity).nextStartedActivity
        // The started intent is a chooser; the real view intent is carried in EXTRA_INTENT.
        val play = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/mp4", play.type)
        assertTrue(play.dataString!!.endsWith("/images/101/image-1.mp4"))
        touch(question, video, long = true)
        s.idle(300)
        val dialog = ShadowDialog.getLatestDialog()
        // The long press opens a dialog whose text includes the thumbnail link.
        assertTrue(views(dialog.window!!.decorView).any { it is TextView && it.text.contains("video_thumb=true") })
        dialog.dismiss()

        // A tap on the picture opens it in the zoomable viewer, titled with the test; back closes it.
        touch(question, picture)
        s.idle(1000)
        // Tapping the picture starts Image360Activity, and it becomes the current activity.
        assertTrue(s.activity is Image360Activity)
        assertNotNull(s.view<PhotoView>(R.id.photo_view).drawable)
        // An ordinary picture uses the zoomable PhotoView, so the panorama view stays gone.
        assertEquals(View.GONE, s.view<PanoramaGLSurfaceView>(R.id.panorama).visibility)
        s.waitFor("Practice test 1").screenshot("j12-viewer")
        s.view<View>(R.id.back).performClick()
        // Back finishes the viewer.
        assertTrue(s.activity.isFinishing)
    }

    @Test
    fun panoramaOfAQuestionTurnsWithTheDevice() {
        // Registers the three sensors with the shadow SensorManager before the viewer opens, so
        // the tracker finds them.
        val sensors = shadowOf(App.instance.getSystemService(SensorManager::class.java))
        val sensor = listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE)
            .associateWith { ShadowSensor.newInstance(it).also(sensors::addSensor) }
        val (s, question) = openQuestion("4", "door of a server room")
        var picture: ImageSpan? = null
        // Waits until the 360 picture's span exists and has loaded.
        Server.until { picture = (question.text as Spanned).let { it.getSpans(0, it.length, ImageSpan::class.java) }
            .firstOrNull { it.source!!.endsWith("/images/101/image-5-360.jpg") && it.drawable.bounds.width() > 0 }; picture != null }
        touch(question, picture!!)
        s.idle(1000)
        assertTrue(s.activity is Image360Activity)
        val panorama = s.view<PanoramaGLSurfaceView>(R.id.panorama)
        assertEquals(View.VISIBLE, panorama.visibility)
        val shown = Bitmap.createBitmap(panorama.width, panorama.height, Bitmap.Config.ARGB_8888).also { panorama.draw(Canvas(it)) }
        assertEquals(0xFF4F8FBF.toInt(), shown.getPixel(shown.width / 2, shown.height / 2)) // the server's plain panorama

        // Held upright facing north (the start orientation), then turned left at 1 rad/s for half a second.
        fun send(type: Int, seconds: Double, vararg values: Float) = sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensor.getValue(type)).setValues(values).setTimestamp((seconds * 1e9).toLong()).build())
        repeat(31) { send(Sensor.TYPE_MAGNETIC_FIELD, 0.0, 0f, -40f, -20f) }
        repeat(31) { send(Sensor.TYPE_ACCELEROMETER, 0.0, 0f, 9.81f, 0f) }
        // A gyroscope reading with zero rate at t = 1 s sets the time that later readings are
        // measured from.
        send(Sensor.TYPE_GYROSCOPE, 1.0, 0f, 0f, 0f)
        val north = panorama.yaw
        // Ten readings 0.05 s apart at 1 rad/s about the y axis make 0.5 rad of turning by t = 1.5
        // s.
        for (i in 1..10) send(Sensor.TYPE_GYROSCOPE, 1.0 + i * 0.05, 0f, 1f, 0f)
        // 0.5 rad is about 28.6°. Adding 360 and taking modulo 360 keeps a leftward turn positive,
        // and 1° of tolerance allows for integration error.
        assertEquals(28.6f, (north - panorama.yaw + 360f) % 360f, 1f) // 0.5 rad to the left
        s.screenshot("j12-panorama")
        panorama.onPause() // as the activity pauses: no sensor stays registered
        assertTrue(sensors.listeners.isEmpty())

        // a tracker started again finds its start orientation anew, then lets go of accelerometer and magnetometer
        val tracker = SensorOrientation()
        fun startOrientation() {
            // The same tracker is started again each time, bound to the panorama view.
            tracker.start(App.instance, panorama)
            repeat(31) { send(Sensor.TYPE_MAGNETIC_FIELD, 0.0, 0f, -40f, -20f) }
            repeat(31) { send(Sensor.TYPE_ACCELEROMETER, 0.0, 0f, 9.81f, 0f) }
            // Once the start readings are in, the tracker no longer listens to the accelerometer.
            assertFalse(sensors.hasListener(tracker, sensor.getValue(Sensor.TYPE_ACCELEROMETER)))
        }
        startOrientation()
        // A second start must find its start orientation again, in the same way.
        startOrientation()
        // stop() must leave no sensor listener behind.
        tracker.stop()
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun panoramaPictureOpensInThePanoramaView() {
        // A [PIC-<id>-360] tag links its -360.jpg picture under the 360° caption.
        val html = "[PIC-7-360]".replaceImageTags("Acme Cloud", "Acme-Cloud-101", "300", true)
        assertTrue(html.contains("Open 360° image"))
        // The picture URL is taken from the first single-quoted href in the generated HTML.
        val url = Regex("href='([^']+)'").find(html)!!.groupValues[1]
        assertTrue(url.endsWith("/images/101/image-7-360.jpg"))
        // Writes an 80x40 JPEG to this cached path, so the viewer finds the picture already
        // downloaded.
        File(App.instance.cacheDir, "download/images/101/image-7-360.jpg").apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        // Builds the viewer directly with the url and title extras; setup() takes it through
        // create, start and resume.
        val s = Screen(Robolectric.buildActivity(Image360Activity::class.java,
            Intent(App.instance, Image360Activity::class.java).putExtra("url", url).putExtra("title", "Practice test 1")).setup().get())
        // A -360 picture URL makes the viewer use the panorama view and hide PhotoView.
        assertEquals(View.VISIBLE, s.view<PanoramaGLSurfaceView>(R.id.panorama).visibility)
        assertEquals(View.GONE, s.view<PhotoView>(R.id.photo_view).visibility)
        s.waitFor("Practice test 1")
    }
}
