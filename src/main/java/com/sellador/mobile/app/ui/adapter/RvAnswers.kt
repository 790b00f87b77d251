/*
 * Binds the answer options of one question into list rows, each option rendered as HTML with a
 * letter label and a color scheme. Every bind reads the question and the user's solution at
 * questionIndex from testView, which the caller must assign before the list draws, and derives the
 * option letter from the row position. Colors come from one of three branches in a fixed priority:
 * result display first, then learning mode from sessionConfig, then plain answering. textSize and
 * testView are read on each bind, so changes to them show only after rows rebind.
 */
package com.sellador.mobile.app.ui.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.TestSessionConfig
import com.sellador.mobile.app.models.RunningTestClientView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R
import app.util.correctLetters
import app.util.isAnswerCorrect
import app.util.isLetterSelected
import app.util.isShowingResult
import app.util.selectedCount
import app.adapters.ProductItemClickHandler
import app.html.ImageGetter as HtmlImageGetter
import app.listeners.ClickListener
import org.sufficientlysecure.htmltextview.HtmlTextView
import app.util.formatArticleHtml
import app.util.orZero
import app.util.replaceImageTags
import java.lang.ref.WeakReference

@Suppress("DEPRECATION")
class RvAnswers(
    private val sessionConfig : TestSessionConfig?,
    private val showLetters : Boolean,
    private val questionNumber : Int,
    items : List<String>,
    private val questionIndex : Int,
    val activityRef : WeakReference<Activity>,
    private val displayMode: Int,
    private val prefix : String?,
    private val suffix : String?,
    private val markerText : String,
) : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_answer,items) {
    /**
     * Size in sp for both the answer text and its letter label; a new value shows only on rows
     * bound afterwards.
     */
    var textSize : Int = 14
    /**
     * Must be non-null with a solution entry at questionIndex before any row binds, since convert
     * asserts that entry with !!.
     */
    var testView : RunningTestClientView? = null

    // Each triple holds text, background and check icon colors
    private val neutralColors = Triple(
            ContextCompat.getColor(App.ContextHolder.instance, R.color.black),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.white),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.light))
    /**
     * Same text and background as neutralColors; only the check icon takes the primary color, so
     * selection shows as a tinted check.
     */
    private val selectedColors = Triple(
            ContextCompat.getColor(App.ContextHolder.instance, R.color.black),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.white),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.colorPrimary))
    private val correctColors = Triple(
            ContextCompat.getColor(App.ContextHolder.instance, R.color.green),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.greenLight),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.green))
    private val wrongColors = Triple(
            ContextCompat.getColor(App.ContextHolder.instance, R.color.red),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.redLight),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.red))
    private val partialColors = Triple(
            ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow_light),
            ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow))

    override fun convert(holder: BaseViewHolder, item : String) = with(holder) {
        val adapterPosition = adapterPosition
        val testView = testView
        val solution = (testView?.userSolution?.get(questionIndex))!!
        val question = testView?.questions?.get(questionIndex)
        // Positions 0 to 14 map to the lowercase letters a to o, the form compared against the
        // question's correct letters; any later position gets an empty string. For example,
        // position 2 yields c, and the option counts as correct when correctLetters contains c.
        val letter = when(adapterPosition) {
            0-> "a"
            1-> "b"
            2-> "c"
            3-> "d"
            4-> "e"
            5-> "f"
            6-> "g"
            7-> "h"
            8-> "i"
            9-> "j"
            10-> "k"
            11-> "l"
            12-> "m"
            13-> "n"
            14-> "o"
            else -> ""
        }
        val isThisCorrect = question?.correctLetters()?.let {
            it.contains(letter)
        } ?: false
        val isSelected = solution.isLetterSelected(adapterPosition)

        // The option HTML is formatted first and its image tags rewritten after; isSelected is
        // passed along, so the markup can differ for a selected option.
        val correctAnswer = formatArticleHtml(displayMode, item, prefix, plainText = false).replaceImageTags(suffix, markerText, width = questionNumber.toString(), true,isSelected)

        val textElement = getView<HtmlTextView>(R.id.itemTitle)
        val letterElement = getView<TextView>(R.id.itemLetter)
        textElement.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        letterElement.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())

        // Link taps and long taps inside the option HTML go to these handlers, both given this
        // adapter.
        textElement.setOnClickATagListener(ClickListener(5, this@RvAnswers))
        textElement.setOnLongClickATagListener(ProductItemClickHandler(this@RvAnswers))
        textElement.setHtml(correctAnswer,HtmlImageGetter(textElement, questionNumber))

        // Bold starts as the selection state; the result branch replaces it with its highlight
        // state and the plain branch clears it, so only learning mode keeps it.
        var isBold = isSelected
        // Result display: a selected correct option is green, a selected wrong one red, an
        // unselected correct one yellow, and any other option neutral and not bold.
        val colorInfo : Triple<Int,Int,Int> = if(testView?.isShowingResult() == true) {
            val isCorrect = isSelected && isThisCorrect
            val isWrong = isSelected && !isThisCorrect
            val isIncomplete = !isSelected && isThisCorrect
            val isHighlighted = isCorrect || isWrong || isIncomplete
            isBold = isHighlighted

            when {
                isCorrect -> correctColors
                isWrong -> wrongColors
                isIncomplete -> partialColors
                else -> neutralColors
            }
        }
        else if(sessionConfig?.learningMode() == true){
            when {
                !solution.isLetterSelected(adapterPosition) -> neutralColors
                question?.isAnswerCorrect(solution) == true -> correctColors
                else -> run {
                    // The expected count is the number of comma-separated entries in
                    // question.solution, which must be non-null here. Example: a solution of a,c
                    // gives 2, so with one option chosen on a multiple-answer question the choice
                    // stays in selected colors, while two chosen but wrong turn red. Single-answer
                    // questions go straight to red.
                    val solutionCount = question?.solution!!.split(",").size
                    val selected = solution.selectedCount().orZero()
                    if(question?.isMultipleAnswers == true && selected != solutionCount)  selectedColors else wrongColors
                }
            }
        }else{
            val isSelected = solution.isLetterSelected(adapterPosition)
            isBold = false
            if (isSelected) selectedColors else neutralColors
        }

        if (showLetters){
            setGone(R.id.itemLetter,false)
        }
        else{
            setGone(R.id.itemLetter,true)
        }

        setBackgroundColor(R.id.itemContainer,colorInfo.second)
        ImageViewCompat.setImageTintList(getView<ImageView>(R.id.check_in), ColorStateList.valueOf(colorInfo.third))
        // Taps on both the text and the container are registered as child clicks, so the adapter's
        // child-click listener receives them.
        addOnClickListener(R.id.itemTitle, R.id.itemContainer)

        setTextColor(R.id.itemTitle,colorInfo.first)
        setTextColor(R.id.itemLetter,colorInfo.first)

        textElement.setTypeface(null,if (isBold) Typeface.BOLD
        else Typeface.NORMAL)
        letterElement.setTypeface(null,if (isBold) Typeface.BOLD
        else Typeface.NORMAL)

        // Uppercase label with a closing parenthesis, for example position 0 gives A); positions
        // past 14 get an empty label.
        letterElement.text = arrayOf("A","B","C","D","E","F","G","H","I","J","K","L","M","N","O").getOrNull(adapterPosition)?.plus(")") ?: ""
    }
}
