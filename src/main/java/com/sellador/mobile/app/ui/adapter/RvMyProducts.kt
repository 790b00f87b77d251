/*
 * Binds each purchased EndDate entry into an item_my_product list row. convert writes the title,
 * then picks the expiry text, colour and time icon by comparing item.date with the adapter's fixed
 * today, and shows the offline icon for lifetime or still-valid entries. A second branch on
 * purchaseType fills two label/value pairs and hides that icon again for every type except null or
 * PRODUCT. In the end the icon stays visible only for unexpired product entries.
 */
package com.sellador.mobile.app.ui.adapter

import androidx.core.content.ContextCompat
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.PurchaseType
import com.sellador.mobile.app.models.EndDate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.easyquizzz.mobile.app.R
import app.util.withDashPrefix
import java.util.Date

class RvMyProducts(data: ArrayList<EndDate>)
    : BaseQuickAdapter<EndDate, BaseViewHolder>(R.layout.item_my_product, data) {

    /**
     * Language helper taken from App, used for every translated string and date format in convert.
     */
    val a = App.instance().langHelper
    /**
     * Captured once when the adapter is built, so an entry that expires while this adapter lives
     * still shows as valid until a new adapter is created.
     */
    val today = Date()

    override fun convert(viewHolder: BaseViewHolder, item: EndDate) {
        with(App.instance()) {
            // Below 3 for this integer resource only the name is shown; otherwise country,
            // superCategory and name are concatenated, with the last two passed through
            // withDashPrefix and a null country becoming empty.
            if (resources.getInteger(R.integer.v) < 3) {
                viewHolder.setText(R.id.itemName, "${item.name ?: ""}")
            } else {
                viewHolder.setText(
                    R.id.itemName,
                    item.country.orEmpty() +
                            withDashPrefix(item.superCategory) +
                            withDashPrefix(item.name)
                )
            }
            //Time status - expiry date
            if (item.date == null) {
                // A null date counts as a lifetime entry, shown with green text and the ok icon.
                viewHolder.setText(R.id.itemDate, a.getStr(R.string.ExpiryDate_Lifetime_Title))
                viewHolder.setTextColor(R.id.itemDate, ContextCompat.getColor(mContext, R.color.green))
                viewHolder.setImageResource(R.id.itemTimeStatus, R.drawable.time_ok)
                //offline status
                viewHolder.setGone(R.id.itemOfflineStatus, true)
                // In this adapter library setGone(id, true) shows the view. The icon is is_online
                // only when productId is in offlineProducts.
                viewHolder.setImageResource(
                    R.id.itemOfflineStatus,
                    (if (offlineProducts.contains(item.productId)) R.drawable.is_online else R.drawable.is_offline)
                )
            } else if (item.date!!.after(today)) {
                // A date strictly after today is still running and shows the formatted date in
                // yellow.
                viewHolder.setText(R.id.itemDate, a.format(item.date))
                viewHolder.setTextColor(R.id.itemDate, ContextCompat.getColor(mContext, R.color.yellow))
                viewHolder.setImageResource(R.id.itemTimeStatus, R.drawable.time_valid)
                //offline status
                viewHolder.setGone(R.id.itemOfflineStatus, true)
                viewHolder.setImageResource(
                    R.id.itemOfflineStatus,
                    (if (offlineProducts.contains(item.productId)) R.drawable.is_online else R.drawable.is_offline)
                )
            } else {
                // Any other date, including one equal to today, is expired: red text, the expired
                // icon and no offline icon.
                viewHolder.setText(R.id.itemDate, a.getStr(R.string.ExpiryDate_Expired_Title))
                viewHolder.setTextColor(R.id.itemDate, ContextCompat.getColor(mContext, R.color.red))
                viewHolder.setImageResource(R.id.itemTimeStatus, R.drawable.time_expired)
                //offline status
                viewHolder.setGone(R.id.itemOfflineStatus, false)
            }
        }

        // Runs after the date branch, so the setGone(false) calls below override the offline icon
        // shown above; a CATEGORY entry with a null date, for example, ends with the icon hidden.
        if (item.purchaseType == null || item.purchaseType == PurchaseType.PRODUCT.v) {
            viewHolder.setText(R.id.itemLabel1, a.getStr(R.string.Products_UpdatedOn_Title))
            // A missing update time falls back to the moment of binding.
            viewHolder.setText(R.id.itemValue1, a.format(item.lookup_last_update ?: Date()))
            viewHolder.setText(R.id.itemLabel2, a.getStr(R.string.Products_Questions_Title))
            viewHolder.setText(R.id.itemValue2, (item.lookup_number_questions ?: "0"))
        } else if (item.purchaseType == PurchaseType.CATEGORY.v) {
            viewHolder.setText(R.id.itemLabel1, a.getStr(R.string.Category_Products_Num) + ":")
            viewHolder.setText(R.id.itemValue1, (item.lookup_number_prods ?: 0).toString())
            viewHolder.setText(R.id.itemLabel2, a.getStr(R.string.Category_Questions_Num) + ":")
            viewHolder.setText(R.id.itemValue2, (item.lookup_number_questions ?: "0"))
            //offline status
            viewHolder.setGone(R.id.itemOfflineStatus, false)
        } else if (item.purchaseType == PurchaseType.SUPERCATEGORY.v) {
            viewHolder.setText(R.id.itemLabel1, a.getStr(R.string.SuperCategory_Category_Num) + ":")
            viewHolder.setText(R.id.itemValue1, (item.lookup_number_cats ?: 0).toString())
            viewHolder.setText(R.id.itemLabel2, a.getStr(R.string.SuperCategory_Products_Num) + ":")
            viewHolder.setText(R.id.itemValue2, (item.lookup_number_prods ?: 0).toString())
            //offline status
            viewHolder.setGone(R.id.itemOfflineStatus, false)
        } else {
            // Unknown purchase types clear all four fields, so a recycled row keeps no text from
            // the item it showed before.
            viewHolder.setText(R.id.itemLabel1, "")
            viewHolder.setText(R.id.itemValue1, "")
            viewHolder.setText(R.id.itemLabel2, "")
            viewHolder.setText(R.id.itemValue2, "")
            //offline status
            viewHolder.setGone(R.id.itemOfflineStatus, false)
        }
        // Lets the adapter's child click listener receive taps on goProduct for this row.
        viewHolder.addOnClickListener(R.id.goProduct)
    }

}
