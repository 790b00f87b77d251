/*
 * Binds RunningTestClientView entries into item_test rows that show a status cell, an answer count
 * and a percentage. convert starts from blank texts in the yellow paused style. A submitted test
 * is then restyled as passed or failed against the pass threshold, and an unsubmitted test with at
 * least one answered question is styled as paused. All strings and colours are written in one
 * block at the end, where blank strings decide which views stay visible.
 */
package com.sellador.mobile.app.ui.adapter

import androidx.core.content.ContextCompat
import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.RunningTestClientView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R
import app.util.correctAnswers
import app.util.isAnswered
import app.util.scorePercent
import app.util.intOrZero
import kotlin.math.roundToInt

class RvTests(data: ArrayList<RunningTestClientView>) : BaseQuickAdapter<RunningTestClientView, BaseViewHolder>(R.layout.item_test, data) {

    val langHelper = App.instance().langHelper
    /**
     * Colours are resolved once per adapter from the App context rather than on each bind.
     */
    val yellowColor = ContextCompat.getColor(App.instance(), R.color.yellow)
    val pausedBackground = R.drawable.bg_paused
    val greenColor = ContextCompat.getColor(App.instance(), R.color.green)
    val passedBackground = R.drawable.bg_passed
    val redColor = ContextCompat.getColor(App.instance(), R.color.red)
    val failedBackground = R.drawable.bg_failed

    override fun convert(viewHolder: BaseViewHolder, item: RunningTestClientView) {
        viewHolder.setText(R.id.itemTitle, item.test?.testName ?: "")
        var status = ""
        var shownCount = ""
        var shownCountPerc = ""
        var color = yellowColor
        var statusBackground = pausedBackground
        //when test is finished
        if (item.submittedResult == true) {
            val score = item.scorePercent
            val correctAnswers = item.correctAnswers
            // With no test the threshold is 0, so any score passes.
            if (score >= item.test?.nQuestionsToPass.intOrZero()) {
                color = greenColor
                statusBackground = passedBackground
                status = langHelper.getStr(R.string.Product_Tests_List_Passed)
                shownCount = langHelper.getStr(
                    R.string.Product_Tests_List_Passed_Answers,
                    correctAnswers.toString(), item.nQuestion.intOrZero().toString()
                )
                shownCountPerc = score.toString()
            } else {
                color = redColor
                statusBackground = failedBackground
                status = langHelper.getStr(R.string.Product_Tests_List_Failed)
                // Failed rows count wrong answers instead of correct ones. For 20 questions, 12
                // correct and score 60 against a threshold of 70, the arguments are 8 and 20 and
                // the percentage is 40.
                shownCount = langHelper.getStr(
                    R.string.Product_Tests_List_Failed_Answers,
                    (item.nQuestion.intOrZero() - correctAnswers).toString(),
                    item.nQuestion.intOrZero().toString()
                )
                shownCountPerc = (100 - score).toString()
            }
        } else {
            // The !! throws if userSolutionAll is null for an unsubmitted test.
            val nAnswered = item.userSolutionAll!!.count { it.isAnswered }.intOrZero()
            //when test is paused
            if (nAnswered > 0) {
                color = yellowColor
                statusBackground = pausedBackground
                status = langHelper.getStr(R.string.Product_Tests_List_Paused)
                shownCount = langHelper.getStr(
                    R.string.Product_Tests_List_Paused_Answers,
                    nAnswered.toString(), item.nQuestion.intOrZero().toString()
                )
                // For example, 7 answered of 20 gives 35. With nQuestion 0 the float division
                // gives infinity, which roundToInt turns into Int.MAX_VALUE.
                val percentage =
                    ((nAnswered * 100.0f) / item.nQuestion.intOrZero()).roundToInt()
                shownCountPerc = "$percentage"
            }
        }
        viewHolder.setTextColor(R.id.itemStatus, color)
        viewHolder.setTextColor(R.id.itemCountPerc, color)
        viewHolder.setBackgroundRes(R.id.itemStatusCell, statusBackground)
        viewHolder.setText(R.id.itemStatus, status)
        viewHolder.setText(R.id.itemCount, shownCount)
        viewHolder.setText(
            R.id.itemCountPerc,
            langHelper.getStr(R.string.Product_Tests_List_Percentage, shownCountPerc)
        )

        // An unsubmitted test with nothing answered leaves all three strings blank. The status
        // cell and percentage then become invisible but keep their space, while the count is
        // removed from the layout.
        viewHolder.setVisible(R.id.itemStatusCell, !status.isBlank())
        viewHolder.setVisible(R.id.itemCountPerc, !shownCountPerc.isBlank())
        viewHolder.setGone(R.id.itemCount, !shownCount.isBlank())
    }

}
