/*
 * Binds catalogue Product entries into item_product rows. convert sets the title and last update.
 * It then uses the question count and isCQinEQProduct().first to choose between two layouts:
 * question info with the trial mark and offline icon, or the coming-soon view with a no-products
 * message. The resulting numQ sets the questions text and whether its container is shown.
 */
package com.sellador.mobile.app.ui.adapter

import com.sellador.mobile.app.App
import com.sellador.mobile.app.models.Product
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R
import app.util.intOrZero
import java.util.Date

class RvProducts(data: ArrayList<Product>)
    : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_product, data) {

    val langHelper = App.instance().langHelper

    override fun convert(viewHolder: BaseViewHolder, item: Product) {
        viewHolder.setText(R.id.itemTitle, "${item.productCode} ${item.description ?: ""}")
        // The subscribe view is shown only when owned is exactly true, so a null owned counts as
        // not owned.
        viewHolder.setGone(R.id.itemSubscribe, (item.owned == true))
        viewHolder.setText(R.id.itemLastUpdate, langHelper.format(item.lastUpdate ?: Date()))
        val eqProductChecked = item.isCQinEQProduct()
        val numberQuestions = item.numberQuestions.intOrZero()
        //display the info *only* if there are questions
        val displayQuestionsInfo: Boolean
        val numQ: String?
        if (numberQuestions > 0 || eqProductChecked.first) {
            // Either a positive count or the first flag of the pair is enough to show the info
            // block.
            displayQuestionsInfo = true
            viewHolder.setGone(R.id.itemQuestionsLabel, displayQuestionsInfo)
            // The trial mark shows when owned is false or null.
            viewHolder.setGone(R.id.itemTrial, item.owned != true)
            viewHolder.setGone(R.id.itemOfflineStatus, displayQuestionsInfo)
            viewHolder.setImageResource(
                R.id.itemOfflineStatus,
                if (App.instance().offlineProducts.contains(item.productId)) R.drawable.is_online else R.drawable.is_offline
            )
            viewHolder.setGone(R.id.itemComingSoon, !displayQuestionsInfo)
            //initialize numQ
            numQ = if (item.numberQuestions.intOrZero() == 0) null
            else "${if (item.owned == true) "" else "10/"}${item.numberQuestions.intOrZero()}"
        } else {
            // No questions and no flag: the info views are hidden, coming soon is shown, and the
            // no-products text goes into the questions slot.
            displayQuestionsInfo = false
            viewHolder.setGone(R.id.itemQuestionsLabel, displayQuestionsInfo)
            viewHolder.setGone(R.id.itemTrial, displayQuestionsInfo)
            viewHolder.setGone(R.id.itemOfflineStatus, displayQuestionsInfo)
            viewHolder.setGone(R.id.itemComingSoon, !displayQuestionsInfo)
            //set the no product message to the right place
            numQ = langHelper.getStr(R.string.Products_NoProducts_Title)
        }
        // For example, 25 questions not owned gives "10/25" and owned gives "25". Zero questions
        // with the flag set gives null, which hides the container on the next line.
        viewHolder.setText(R.id.itemQuestions, numQ)
        viewHolder.setGone(R.id.itemQuestionsContainer, numQ != null)
    }

}
