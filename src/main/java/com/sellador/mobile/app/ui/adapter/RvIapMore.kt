/*
 * Lists purchase features as rows of a title and an icon showing whether each feature is enabled.
 */
package com.sellador.mobile.app.ui.adapter

import com.sellador.mobile.app.data.IapMoreItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R

class RvIapMore(items : ArrayList<IapMoreItem>) : BaseQuickAdapter<IapMoreItem, BaseViewHolder>(R.layout.item_iap_more, items){
    override fun convert(holder: BaseViewHolder, item: IapMoreItem) = with(holder){
        setText(R.id.itemTitle, item.title)
        // Only the enabled flag chooses between the two drawables.
        setImageResource(R.id.itemIcon, if(item.enabled) R.drawable.iap_more_yes else R.drawable.iap_more_no)
    }
}
