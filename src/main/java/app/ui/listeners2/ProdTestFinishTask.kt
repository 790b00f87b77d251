/*
 * Runnable that submits the given test when run.
 */
package app.ui.listeners2

import com.sellador.mobile.app.ui.fragment.ProdTest

class ProdTestFinishTask(private val test: ProdTest) : Runnable {
    override fun run() {
        test.submitTest()
    }
}
