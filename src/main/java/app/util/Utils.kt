package app.util

import android.app.Activity
import androidx.lifecycle.MutableLiveData

/** Static helpers that Java callers reach as Utils.x(...). */
object Utils {
    /** Shows a video link from a question with the test name as the title. */
    @JvmStatic fun openVideo(activity: Activity, url: String, title: String) = activity.showTitledMessage(url, title)

    /** Re-emits the current value after a field inside it changed. */
    @JvmStatic fun <T> notifyObservers(liveData: MutableLiveData<T>) = liveData.refreshLiveData()
}
