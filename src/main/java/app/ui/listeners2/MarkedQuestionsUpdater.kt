/*
 * Refreshes the test screen on a running-test update: the list is redrawn, marked questions are
 * read from the view model rather than the argument, then navigation, score and time are updated.
 */
package app.ui.listeners2

import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.fragment.ProdTest

class MarkedQuestionsUpdater(private val test: ProdTest) : (RunningTestClientView?) -> Unit {

    override fun invoke(runningTest: RunningTestClientView?) {

        test.binding?.recyclerView?.adapter?.notifyDataSetChanged()

        val markedQuestions: List<Int>? = test.viewModel.currenTest.value?.markedQuestions

        test.updateMarkedState(markedQuestions ?: emptyList())
        test.updateNavigation()

        test.updateScoreAndTime()
    }
}
