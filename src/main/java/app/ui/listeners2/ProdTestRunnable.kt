/*
 * Adapts a ProdTest to Runnable: each run calls its updateScoreAndTime, so the update can be
 * passed wherever a Runnable is expected.
 */
package app.ui.listeners2

import com.sellador.mobile.app.ui.fragment.ProdTest

class ProdTestRunnable : Runnable {
    val test: ProdTest

    constructor(test: ProdTest) {
        this.test = test
    }

    override fun run() {
        test.updateScoreAndTime()
    }
}
