package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.sellador.mobile.app.ui.activity.Image360Activity

/** Static helpers that Java callers reach as Utils.x(...). */
object Utils {
    /**
     * Plays the video of a question's video link: the link's video_url parameter (the mp4 next to
     * the thumbnail), or the link itself, in a video app the user picks under [title].
     */
    @JvmStatic fun openVideo(activity: Activity, url: String, title: String) {
        val video = Uri.parse(url).getQueryParameter("video_url") ?: url
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video), "video/mp4")
        activity.startActivity(Intent.createChooser(view, title))
    }

    /** Shows a picture of a question (a cached image or a drawn table, by its link) in the image viewer. */
    @JvmStatic fun openImage(activity: Activity, url: String, title: String) {
        activity.startActivity(Intent(activity, Image360Activity::class.java).putExtra("url", url).putExtra("title", title))
    }

    /** Re-emits the current value after a field inside it changed. */
    @JvmStatic fun <T> notifyObservers(liveData: MutableLiveData<T>) = liveData.refreshLiveData()
}
