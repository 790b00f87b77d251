/*
 * Shows ProductGroup rows in a RecyclerView. Each row shows the group's vendorCode, a localized
 * line with the group's total product count, and a badge with how many of its products are owned.
 * ListAdapter diffs each submitted list with groupComparator. Every bind attaches a new
 * ProductGroupClickListener that holds the row position, the group and the constructor's callback.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductGroup
import com.easyquizzz.mobile.app.R

class ProductGroupAdapter(val listener: (ProductGroup, Int) -> Unit) :
    ListAdapter<ProductGroup, ProductGroupAdapter.GroupViewHolder>(groupComparator) {

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val item = getItem(position)
        // Only an explicit owned == true counts, so null entries count as not owned, and a null
        // products list gives 0. Example: owned values true, false and null give a count of 1, so
        // the badge shows "1".
        val count = item.products?.filter {
            it.owned == true
        }?.count() ?: 0
        // The badge text is set even when the badge is hidden, so a rebound row never shows a
        // stale number.
        if (count == 0) holder.subcribeView.visibility = View.GONE
        else holder.subcribeView.visibility = View.VISIBLE
        holder.subcribeCountView.text = count.toString()
        holder.titleView.text = item.vendorCode
        holder.countView.text =
            holder.langHelper.getStr(R.string.Catalog_Tests_Title, (item.products ?: emptyList()).size.toString())
        holder.itemView.setOnClickListener(ProductGroupClickListener(position, item, listener))
    }

    companion object {
        @JvmField
        val groupComparator = object : DiffUtil.ItemCallback<ProductGroup>() {
            // Rows are matched by full equality. Once two rows match, only vendorCode decides
            // whether the row is rebound.
            override fun areItemsTheSame(oldItem: ProductGroup, newItem: ProductGroup) =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: ProductGroup, newItem: ProductGroup) =
                oldItem.vendorCode == newItem.vendorCode
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_catalog, parent, false)
        )
    }

    /**
     * Each holder looks up its views once, and takes langHelper from the App singleton when it is
     * created.
     */
    inner class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val langHelper = App.getInstance().langHelper
        val titleView: TextView = view.findViewById(R.id.itemTitle)
        val countView: TextView = view.findViewById(R.id.itemCount)
        val subcribeCountView: TextView = view.findViewById(R.id.itemSubscribeCount)
        val subcribeView: View = view.findViewById(R.id.itemSubscribe)
    }

}
