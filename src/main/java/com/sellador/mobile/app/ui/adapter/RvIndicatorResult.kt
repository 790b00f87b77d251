/*
 * Shows the result summary as numbered dots, one per solution, colored yellow when unanswered,
 * green when marked correct and red otherwise.
 */
package com.sellador.mobile.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.Solution
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R
import app.util.isAnswered

class RvIndicatorResult(items : List<Solution>) : BaseQuickAdapter<Solution,BaseViewHolder>(R.layout.item_indicator_result,items){

    private val correctColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.green),ContextCompat.getColor(App.ContextHolder.instance, R.color.greenLight))

    private val wrongColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.red),ContextCompat.getColor(App.ContextHolder.instance, R.color.redLight))
    private val partialColors = Pair(ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow),ContextCompat.getColor(App.ContextHolder.instance, R.color.yellow_light))


    override fun convert(holder: BaseViewHolder, item: Solution) = with(holder){
        // Numbers follow list position counting from 1, not an original question index.
        val index = adapterPosition + 1
        val title = getView<TextView>(R.id.itemTitle)
        title.text = index.toString()
        val colors = when {
            // Unanswered is checked first, so an unanswered solution is yellow whatever its
            // isCorrect value; an answered one with a null flag is red.
            !item.isAnswered() -> partialColors
            item.isCorrect == true -> correctColors
            else -> wrongColors
        }
        setTextColor(R.id.itemTitle,colors.first)
        // The second color tints the dot image through a color filter; the first colors the
        // number.
        getView<ImageView>(R.id.itemColor).setColorFilter(colors.second)
    }
}
