/*
 * Draws the question navigator: one numbered bubble per question, where the bubble whose 1-based
 * position equals testView.index is marked as current. Each bind looks up the user's solution and
 * the question by adapter position from testView, so userSolution and questions must line up with
 * items, and testView must be non-null. The current row swaps to a second title and a second
 * floating button, and the visible button is tinted from a color pair chosen by result display,
 * learning mode or plain answering, in that priority.
 */
package com.sellador.mobile.app.ui.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.TestSessionConfig
import com.sellador.mobile.app.models.ClientQuestion
import com.sellador.mobile.app.models.RunningTestClientView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.util.isAnswerCorrect
import app.util.isAnswered
import app.util.isShowingResult
import app.util.orOne
import app.util.orZero

class RvIndicator(items : List<ClientQuestion>,private val testView : RunningTestClientView?, private val sessionConfig : TestSessionConfig?) : BaseQuickAdapter<ClientQuestion,BaseViewHolder>(R.layout.item_indicator,items){

    /**
     * Each pair is the text color, then the button tint; the Selected variants put white text on a
     * solid fill for the current bubble.
     */
    private val unansweredColors = Pair(
            ContextCompat.getColor(App.ContextHolder.instance, R.color.black),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.white))
    private val currentColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.white), ContextCompat.getColor(App.ContextHolder.instance, R.color.colorPrimary))

    private val correctColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.green),ContextCompat.getColor(App.ContextHolder.instance, R.color.greenLight))

    private val correctSelectedColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.white),ContextCompat.getColor(App.ContextHolder.instance, R.color.green))

    private val wrongColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.red),ContextCompat.getColor(App.ContextHolder.instance, R.color.redLight))

    private val wrongSelectedColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.white),ContextCompat.getColor(App.ContextHolder.instance, R.color.red))
    private val partialColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow),ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow_light))
    private val partialSelectedColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.white), ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow))


    override fun convert(holder: BaseViewHolder, item: ClientQuestion) = with(holder){
        // testView.index is compared with position plus one, so it counts from 1: an index of 3
        // marks the row at position 2. A missing index falls back to 1.
        val currentActiveIndex = testView?.index.orOne() // This indicates the index of the current displayed question
        val itemIndex = adapterPosition + 1 // The current index of this adapter
        // The label uses the question's original index rather than its position, so the bubble at
        // position 0 reads 5 when retriveOrigIndex returns 4; a null result shows 1.
        val shownNumber = testView?.retriveOrigIndex(item).orZero() + 1 //The indicated index of the item
        val isCurrentIndex = currentActiveIndex == itemIndex // Whether this adapter is indicated as current
        val titleContainer = getView<TextView>(R.id.itemTitle)
        titleContainer.text = shownNumber.toString()
        val titleContainer2 = getView<TextView>(R.id.itemTitle2)
        titleContainer2.text = shownNumber.toString()
        // Both titles carry the same number and exactly one is visible, so moving the current mark
        // needs only a visibility swap; the two buttons below work the same way.
        titleContainer.visibility = if(isCurrentIndex != true) View.VISIBLE else View.GONE
        titleContainer2.visibility = if(isCurrentIndex == true) View.VISIBLE else View.GONE

        val pos = adapterPosition
        // The !! stops the bind when testView or its solution list is null; past it, testView is
        // known non-null.
        val solution = testView?.userSolution?.get(pos)!!
        val theQuestion = testView.questions?.get(pos)


        /**
         * 1. While showing results: unanswered questions are yellow, correct ones green, wrong ones red.
         * 2. In learning mode: answered questions are green or red, unanswered ones use the neutral
         *    colors, or the current colors when selected.
         * 3. Otherwise answered or selected questions use the current colors, the rest the neutral ones.
         */
        val colorInfo = when {
                testView.isShowingResult() == true -> {
                    when {
                        !solution.isAnswered() -> { if(isCurrentIndex) partialSelectedColors else partialColors }
                        // Result display trusts the stored isCorrect flag, while learning mode
                        // recomputes correctness with isAnswerCorrect.
                        solution.isCorrect == true -> {if(isCurrentIndex) correctSelectedColors else correctColors }
                        else -> {if(isCurrentIndex) wrongSelectedColors else wrongColors}
                    }
                }

                sessionConfig?.learningMode() == true -> when {
                    solution.isAnswered() -> {
                        when {
                            // Anything other than a confirmed true, including a missing question,
                            // counts as wrong.
                            theQuestion?.isAnswerCorrect(solution) != true -> {if(isCurrentIndex) wrongSelectedColors else wrongColors}
                            else -> {if(isCurrentIndex) correctSelectedColors else correctColors}
                        }
                    }
                    !isCurrentIndex -> {unansweredColors}
                    else -> {currentColors}
                }


                else->{

                    when {
                        // Plain answering hides correctness: an answered question looks the same
                        // as the current one.
                        solution.isAnswered() || isCurrentIndex -> currentColors
                        else ->unansweredColors
                    }

                }
            }

        val basicIndicater = getView<FloatingActionButton>(R.id.itemColor)
        val currentIndicator = getView<FloatingActionButton>(R.id.itemColorSelected)

        basicIndicater.visibility = if(isCurrentIndex != true) View.VISIBLE else View.GONE
        currentIndicator.visibility = if(isCurrentIndex == true) View.VISIBLE else View.GONE

        // Only the visible button is tinted; the hidden one gets its tint again when a later bind
        // makes it visible.
        if(isCurrentIndex == true)
            ViewCompat.setBackgroundTintList(currentIndicator,ColorStateList.valueOf(colorInfo.second))
        else
            ViewCompat.setBackgroundTintList(basicIndicater,ColorStateList.valueOf(colorInfo.second))

        titleContainer.setTextColor(colorInfo.first)
        titleContainer2.setTextColor(colorInfo.first)
    }
}
