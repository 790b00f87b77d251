package com.sellador.mobile.app.ui

import android.content.Intent
import android.graphics.Bitmap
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
import app.util.replaceImageTags
import com.easyquizzz.mobile.app.R
import com.github.chrisbanes.photoview.PhotoView
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.activity.Image360Activity
import com.sellador.mobile.app.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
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
        Server.stub
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit().putBoolean("intro", true).apply()
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Touches the middle of the picture at [span] in [view] like a finger; held for a long press when [long]. */
    private fun touch(view: TextView, span: ImageSpan, long: Boolean = false) {
        val start = (view.text as Spanned).getSpanStart(span)
        val line = view.layout.getLineForOffset(start)
        val x = view.totalPaddingLeft + view.layout.getPrimaryHorizontal(start) + span.drawable.bounds.width() / 2f
        val y = view.totalPaddingTop + (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        if (long) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun questionShowsPictureVideoAndTableAndOpensThem() {
        val s = Screen.launch(SplashActivity::class.java).idle(3000).waitFor("IT Certifications")
        s.click("IT Certifications").idle(2000).click("Acme Cloud").idle(2000).click("101").idle(3000)
        s.click("Continue").idle(2000).click("Save topics").idle(2000).click("Start practice").waitFor("Question 1/5", 30)
        s.idle(1000).click("2").waitFor("Look at the picture")
        val question = views(s.activity.window.decorView).first { it is HtmlTextView && it.text.contains("Look at the picture") } as HtmlTextView

        // Picture, video thumbnail and drawn table (its name from the md5 the decoder writes) all show.
        var images = emptyList<ImageSpan>()
        Server.until { images = (question.text as Spanned).let { it.getSpans(0, it.length, ImageSpan::class.java).toList() }
            images.size == 3 && images.all { it.drawable.bounds.width() > 0 } }
        val (picture, video, table) = images
        assertTrue(picture.source!!.endsWith("/images/101/image-1.jpg"))
        assertTrue(video.source!!.endsWith("/images/101/image-1_start.jpg"))
        assertTrue(table.source!!.matches(Regex("table_[0-9a-f]{32}\\.jpg")))
        // For offline use the picture and thumbnail are kept where the viewer and image getter look.
        Server.until { Image360Activity.loadCachedBitmap(picture.source) != null && Image360Activity.loadCachedBitmap(video.source) != null }
        val scroll = views(s.activity.window.decorView).first { it is NestedScrollView && question in views(it) }
        val at = IntArray(2).also { question.getLocationInWindow(it) }[1] - IntArray(2).also { scroll.getLocationInWindow(it) }[1]
        scroll.scrollTo(0, at + question.layout.getLineTop(question.layout.getLineForOffset((question.text as Spanned).getSpanStart(video))))
        s.idle(300).screenshot("j12-question-media")

        // A tap on the video plays its mp4 in a video app; a long press shows the link.
        touch(question, video)
        val chooser = shadowOf(s.activity).nextStartedActivity
        val play = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/mp4", play.type)
        assertTrue(play.dataString!!.endsWith("/images/101/image-1.mp4"))
        touch(question, video, long = true)
        s.idle(300)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(views(dialog.window!!.decorView).any { it is TextView && it.text.contains("video_thumb=true") })
        dialog.dismiss()

        // A tap on the picture opens it in the zoomable viewer, titled with the test; back closes it.
        touch(question, picture)
        s.idle(1000)
        assertTrue(s.activity is Image360Activity)
        assertNotNull(s.view<PhotoView>(R.id.photo_view).drawable)
        assertEquals(View.GONE, s.view<PanoramaGLSurfaceView>(R.id.panorama).visibility)
        s.waitFor("Practice test 1").screenshot("j12-viewer")
        s.view<View>(R.id.back).performClick()
        assertTrue(s.activity.isFinishing)
    }

    @Test
    fun panoramaPictureOpensInThePanoramaView() {
        // A [PIC-<id>-360] tag links its -360.jpg picture under the 360° caption.
        val html = "[PIC-7-360]".replaceImageTags("Acme Cloud", "Acme-Cloud-101", "300", true)
        assertTrue(html.contains("Open 360° image"))
        val url = Regex("href='([^']+)'").find(html)!!.groupValues[1]
        assertTrue(url.endsWith("/images/101/image-7-360.jpg"))
        File(App.instance.cacheDir, "download/images/101/image-7-360.jpg").apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val s = Screen(Robolectric.buildActivity(Image360Activity::class.java,
            Intent(App.instance, Image360Activity::class.java).putExtra("url", url).putExtra("title", "Practice test 1")).setup().get())
        assertEquals(View.VISIBLE, s.view<PanoramaGLSurfaceView>(R.id.panorama).visibility)
        assertEquals(View.GONE, s.view<PhotoView>(R.id.photo_view).visibility)
        s.waitFor("Practice test 1")
    }
}
