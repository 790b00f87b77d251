/*
 * Shows Topic rows with a name, a question count, a share of all questions and a selection
 * checkbox. submitList sums every topic's question count into totalQuestions, and onBindViewHolder
 * divides each row's count by that total to get its percentage. Each holder keeps the topic it
 * shows. Its checkbox listener writes the checked state back to that topic and forwards it to
 * selectionListener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.intOrZero
import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.Topic
import com.easyquizzz.mobile.app.R
import com.google.android.material.checkbox.MaterialCheckBox
import kotlin.math.roundToInt

class TopicAdapter(
    val selectable: Boolean,
    val hidePercentage: Boolean,
    @JvmField val itemClickListener: View.OnClickListener?,
    val selectionListener: ((Boolean) -> Unit)?,
) : ListAdapter<Topic, RecyclerView.ViewHolder>(diffCallback) {

    var totalQuestions = 0
    val langHelper = App.AppContextHolder.app.langHelper

    /**
     * The total is recomputed on every submission, and a null list resets it to 0.
     */
    override fun submitList(list: MutableList<Topic>?) {
        super.submitList(list)

        totalQuestions = list?.sumOf { it.numberOfQuestions.intOrZero() } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TopicViewHolder

        val topic = getItem(position)
        holder.topic = topic

        holder.apply {
            var quesPerc: Int

            itemView.run {
                holder.titleView.text = topic.topicName
                holder.countView.text = langHelper.getStr(
                    R.string.Product_Topics_Available_Questions_Title,
                    topic.numberOfQuestions.intOrZero().toString()
                )
                // A topic never shows 0%, also when the share can't be computed
                quesPerc = run {
                    // Example: 30 of 120 questions gives 25. 2 of 1000 rounds to 0 and is shown as
                    // 1. With 0 of 0, the NaN makes roundToInt throw, the catch yields 0, and the
                    // display is 1.
                    try {
                        ((topic.numberOfQuestions.intOrZero() * 100.0f) / totalQuestions).roundToInt()
                    } catch (e: Exception) {
                        0
                    }
                }.let {
                    if (it == 0) 1 else it
                }
                val percentageText = langHelper.getStr(
                    R.string.Product_Topics_Available_Questions_Percentage_Title,
                    quesPerc.toString()
                )
                holder.percentView.text = percentageText
                // The listener is detached before the checked state is restored, so rebinding a
                // recycled row neither fires it, overwriting the topic's selection, nor notifies
                // selectionListener.
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = topic.selected == true
                holder.checkBox.setOnCheckedChangeListener(checkedListener)
                setOnClickListener(TopicClickListener(this@TopicAdapter, topic, position))
                // Non-selectable rows also stop the checkbox from taking clicks, in addition to it
                // being disabled when the holder is created.
                if (!selectable) {
                    holder.checkBox.isClickable = false
                }
                holder.percentView.isVisible = !hidePercentage
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_topic, parent, false)
        return TopicViewHolder(view)
    }

    inner class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Reassigned on each bind, and checkedListener reads it when the box changes, so the new
         * state lands on the topic currently shown.
         */
        var topic: Topic? = null

        val titleView = view.findViewById<TextView>(R.id.itemTitle)
        val countView = view.findViewById<TextView>(R.id.itemCount)
        val percentView = view.findViewById<TextView>(R.id.itemCountPerc)
        /**
         * selectable is fixed for the adapter, so enabling the checkbox is done once per holder
         * rather than per bind.
         */
        val checkBox = view.findViewById<MaterialCheckBox>(R.id.itemCheck).apply {
            this.isEnabled = selectable
        }

        val checkedListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                topic?.selected = isChecked
                selectionListener?.invoke(isChecked)
            }
        }
    }


    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Topic>() {
            // Topics are matched by name, so two topics with the same name count as the same row;
            // contents are compared by equality.
            override fun areItemsTheSame(oldItem: Topic, newItem: Topic): Boolean {
                return oldItem.topicName == newItem.topicName
            }

            override fun areContentsTheSame(oldItem: Topic, newItem: Topic): Boolean {
                return oldItem == newItem
            }
        }
    }
}
