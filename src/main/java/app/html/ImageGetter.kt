package app.html

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.sellador.mobile.app.ui.activity.Image360Activity
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Html.ImageGetter for question, testlet and explanation HTML. An image is taken from the offline
 * cache (Image360Activity.loadCachedBitmap: downloaded images and drawn tables); an http(s) image
 * not cached yet is fetched in the background, and the text is laid out again when it arrives.
 * Images wider than maxWidth pixels are scaled down to it.
 */
class ImageGetter(private val view: TextView, private val maxWidth: Int) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = ImageHolder()
        val cached = Image360Activity.loadCachedBitmap(source)
        if (cached != null) {
            holder.show(cached)
        } else if (source != null && source.startsWith("http")) {
            Thread {
                val bitmap = try {
                    client.newCall(Request.Builder().url(source).build()).execute().use { response ->
                        if (response.isSuccessful) response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
                if (bitmap != null) view.post {
                    holder.show(bitmap)
                    view.text = view.text
                }
            }.start()
        }
        return holder
    }

    /** Stands in the text for one image; empty until the bitmap is known. */
    private inner class ImageHolder : Drawable() {
        private var image: Drawable? = null

        fun show(bitmap: Bitmap) {
            val width = minOf(bitmap.width, maxWidth.coerceAtLeast(1))
            val height = bitmap.height * width / bitmap.width.coerceAtLeast(1)
            image = BitmapDrawable(view.resources, bitmap).apply { setBounds(0, 0, width, height) }
            setBounds(0, 0, width, height)
        }

        override fun draw(canvas: Canvas) {
            image?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            image?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            image?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {
        private val client = OkHttpClient()
    }
}
