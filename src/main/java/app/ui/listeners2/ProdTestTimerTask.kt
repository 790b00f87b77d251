/*
 * Timer tick that, while timerActive, recomputes the milliseconds left until the active test's
 * stopDate and stores them as timeToFinish. It then posts ProdTestRunnable to the UI thread. A
 * paused entry, or one without a stopDate, skips the computation but still posts.
 */
package app.ui.listeners2

import app.util.ActiveTestLookup
import com.sellador.mobile.app.ui.fragment.ProdTest
import java.util.Date
import java.util.TimerTask

class ProdTestTimerTask(private val test: ProdTest) : TimerTask() {
    override fun run() {
        if (test.timerActive) {
            if (ActiveTestLookup
                    .find(test)
                    ?.let { it.pause != true && it.stopDate != null } == true) {
                val dateMsNow = Date().time
                var diff: Long = Date(((ActiveTestLookup
                    .find(test))?.stopDate!!)).time-dateMsNow
                // Once the stop time has passed, the entry is paused, the remaining time is
                // clamped to 0 and submission is posted. The pause flag keeps later ticks from
                // submitting again.
                if (diff <= 0) {
                    diff = 0
                    (ActiveTestLookup
                        .find(test))?.pause = true
                    (ActiveTestLookup
                        .find(test))?.timeToFinish = 0L
                    test.activity?.runOnUiThread(ProdTestFinishTask(test))
                }
                (ActiveTestLookup
                    .find(test))?.timeToFinish = diff
            }
            // Nothing is posted when the test has no activity.
            test.activity?.runOnUiThread(ProdTestRunnable(test))
        }
    }
}
