/*
 * Lists marked questions, each row showing a localized title that embeds the question's integer.
 */
package com.sellador.mobile.app.ui.adapter

import com.sellador.mobile.app.App
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R

class RvMarked(items : List<Int>) : BaseQuickAdapter<Int,BaseViewHolder>(R.layout.item_marked,items){
    /**
     * The language helper is taken once from the application singleton when the adapter is
     * created.
     */
    private val langHelper = App.ContextHolder.instance.langHelper

    override fun convert(holder: BaseViewHolder, item: Int)= with(holder) {
        setText(R.id.itemTitle, langHelper.getStr(R.string.Test_MarkedQuestions_Question_Title, item.toString()))
    }
}
