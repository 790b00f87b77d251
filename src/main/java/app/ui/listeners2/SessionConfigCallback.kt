/*
 * On any config value, even null, refreshes the answers label and redraws the answer list if the
 * list and its adapter exist.
 */
package app.ui.listeners2

import com.sellador.mobile.app.data.TestSessionConfig

class SessionConfigCallback(
    private val questionFragment: QuestionFragment
) : (TestSessionConfig?) -> Unit {

    override fun invoke(value: TestSessionConfig?) {
        questionFragment.updateAnswersLabel()
        questionFragment.binding!!.listAnswer?.adapter?.notifyDataSetChanged()
    }
}
