/*
 * Shows one cached image full screen, either as a 360° panorama in a GL surface view or as a
 * zoomable photo, chosen by the URL's "-360.jpg" suffix. The companion's loadCachedBitmap never
 * downloads; it turns the URL into a path under cacheDir/download and decodes whatever file is
 * there. onCreate builds the view binding by hand, fills the chosen view and the title, and wires
 * the back icon to finish. onPause and onResume forward the activity lifecycle to the panorama
 * view.
 */
package com.sellador.mobile.app.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import app.ui.binding.PanoramaLayoutBinding
import com.sellador.mobile.app.App
import com.sellador.mobile.app.ui.view.QTextView
import com.easyquizzz.mobile.app.R
import com.github.chrisbanes.photoview.PhotoView
import java.io.File
import app.ui.listeners.BaseIapActivity
import pl.rjuszczyk.panorama.viewer.PanoramaGLSurfaceView

class Image360Activity: BaseIapActivity() {

    companion object {

        /**
         * Returns null when url is null, when it matches none of the three patterns, or when the
         * file is absent or undecodable. Names starting with "table_" are read from
         * download/tables. Otherwise the relative path is whatever follows "format=auto/" when the
         * cdn_image flag is set, or whatever follows the api_url string when it is not.
         */
        fun loadCachedBitmap(url: String?): Bitmap? {

            var bitmap: Bitmap? = null

            // This branch has no exists() check and relies on decodeFile returning null for a
            // missing file.
            if (url != null && url.startsWith("table_")) {

                val dir = App.AppContextHolder.get().cacheDir
                val file = File(dir, "download/tables/" + url)
                bitmap = BitmapFactory.decodeFile(file.path)


            } else {
                if (App.AppContextHolder.get().resources
                        .getBoolean(R.bool.cdn_image)
                ) {
                    if (url != null && url.indexOf("format=auto/") > -1) {

                        // 12 is the length of "format=auto/", so the path starts right after the
                        // marker; ".../format=auto/img/a.jpg" maps to cacheDir/download/img/a.jpg.
                        val path = url.substring(url.indexOf("format=auto/") + 12);
                        val dir = App.AppContextHolder.get().cacheDir
                        val cdnfile = File(dir, "download/" + path)
                        if (cdnfile.exists()) {
                            bitmap = BitmapFactory.decodeFile(cdnfile.path)
                        }
                    }
                } else {
                    val apiUrl = App.AppContextHolder.get().getString(R.string.api_url)

                    if (url != null && url.indexOf(apiUrl) > -1) {

                        // Everything after the first occurrence of api_url becomes the cache path,
                        // so api_url followed by "img/a.jpg" maps to cacheDir/download/img/a.jpg.
                        val path = url.substring(url.indexOf(apiUrl) + apiUrl.length);
                        val dir = App.AppContextHolder.get().cacheDir
                        val cdnfile = File(dir, "download/" + path)
                        if (cdnfile.exists()) {
                            bitmap = BitmapFactory.decodeFile(cdnfile.path)
                        }
                    }
                }
            }

            return bitmap
        }
    }
    /**
     * Assigned in onCreate; onPause and onResume depend on it being set.
     */
    lateinit var binding: PanoramaLayoutBinding

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit uses the push-down animation, including when the
        // back icon triggers it.
        overridePendingTransition(R.anim.noanim, R.anim.push_down_out)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each required child is looked up by ID and throws at once if the layout lacks it. The
        // root must be a LinearLayoutCompat for the cast below.
        val root = layoutInflater.inflate(R.layout.activity_image360, null, false)
        val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.back)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.back))
        val panoramaView = ViewBindings.findChildViewById<PanoramaGLSurfaceView>(root, R.id.panorama)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.panorama))
        val photoView = ViewBindings.findChildViewById<PhotoView>(root, R.id.photo_view)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.photo_view))
        val title = ViewBindings.findChildViewById<QTextView>(root, R.id.textTitle)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textTitle))
        binding = PanoramaLayoutBinding(root as LinearLayoutCompat, icon, panoramaView, photoView, title)


        setContentView(root)


        val url = intent.getStringExtra("url")

        // A null URL and any other suffix fall to the photo view. A null bitmap from the cache is
        // passed on unchanged.
        if (url != null && url.endsWith("-360.jpg")) {
            binding.panoramaView.visibility = View.VISIBLE
            binding.photoView.visibility = View.GONE

            binding.panoramaView.setPanoramaBitmap(loadCachedBitmap(url))
        }
        else
        {
            binding.panoramaView.visibility = View.GONE
            binding.photoView.visibility = View.VISIBLE

            binding.photoView.setImageBitmap(loadCachedBitmap(url))
        }

        // A missing title extra shows an empty title.
        binding.title.text = intent.getStringExtra("title")?:""

        binding.icon.setOnClickListener {
          finish()
        }
    }

    override fun onPause() {
        super.onPause()

        // The panorama view gets the same pause and resume as the activity, even while it is
        // hidden.
        binding.panoramaView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.panoramaView.onResume()

    }
}
