/*
 * Binds in-app purchase offers (IapItemDetail) into item_iap rows of a RecyclerView.
 * onCreateViewHolder inflates a row, and IapViewHolder looks up its views once and attaches click
 * listeners built from the holder and this adapter. onBindViewHolder fills the row from the item
 * at the position and stores that item on the holder. Binding sets the badges and icon, an
 * optional struck-through old price, the title and the validity. It then takes one of three
 * pricing branches (demo, free strategy, paid) and finally tints the price text. Prices are
 * rebuilt from micros with a currency symbol, falling back to the preformatted amount when any
 * step throws.
 */
package app.adapters

import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.billing.ProductDetail
import app.util.underlineText
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.IapDuration
import com.sellador.mobile.app.data.IapItemDetail
import com.sellador.mobile.app.data.IapStrategy
import com.easyquizzz.mobile.app.R
import com.google.android.material.button.MaterialButton
import java.text.DecimalFormatSymbols
import java.util.Currency

/**
 * The constructor lambda is exposed unchanged as actionListener; it takes an item and an
 * IapAction.
 */
class IapAdapter(listener: (IapItemDetail, IapAdapter.IapAction) -> Unit) : ListAdapter<IapItemDetail, RecyclerView.ViewHolder>(diffCallback) {
    @JvmField val actionListener = listener

    /**
     * Colors and the language helper are resolved once per holder from the application context, so
     * binding only assigns values to views found here.
     */
    inner class IapViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val langHelper = App.AppContextHolder.app.langHelper
        val accentColor = ContextCompat.getColor(App.AppContextHolder.app, R.color.yellow)
        val primaryColor = ContextCompat.getColor(App.AppContextHolder.app, R.color.colorPrimary)
        val blackColor = ContextCompat.getColor(App.AppContextHolder.app, R.color.black)

        val mostPopularLabel = view.findViewById<View>(R.id.lbl_most_popular_yes)
        val promoLabel = view.findViewById<View>(R.id.lbl_promo_yes)
        val moreLabel = view.findViewById<TextView>(R.id.lbl_more).apply { underlineText(this) }
        val titleLabel = view.findViewById<TextView>(R.id.lbl_line1)
        val validityLabel = view.findViewById<TextView>(R.id.lbl_line2)
        /**
         * The strike-through flag is OR-ed into the existing paint flags once at creation, so
         * every old price renders crossed out without losing other flags.
         */
        val oldPriceLabel = view.findViewById<TextView>(R.id.lbl_old_price).apply { this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        val pricePart1Label = view.findViewById<TextView>(R.id.lbl_price_part1)
        val pricePart2Label = view.findViewById<TextView>(R.id.lbl_price_part2)

        val buyButton = view.findViewById<MaterialButton>(R.id.goNext).apply { setOnClickListener(MultiActionClickListener(this@IapViewHolder, 0, this@IapAdapter)) }
        val mostPopularStar = view.findViewById<View>(R.id.img_most_popular_start)
        val iconView = view.findViewById<ImageView>(R.id.img)

        init {
            moreLabel.setOnClickListener(DialogActionClickListener(this, 0, this@IapAdapter))
        }

        /**
         * Reassigned on every bind, so it holds the item currently shown in this recycled row; it
         * is null until the first bind.
         */
        @JvmField var item: IapItemDetail? = null
    }

    enum class IapAction {
        PURCHASE, MORE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as IapViewHolder

        val item = getItem(position)
        holder.item = item
        // Visibility is set in both directions on each bind because holders are recycled and would
        // otherwise keep another item's badges.
        holder.mostPopularLabel.isVisible = item.isMostPopular()
        holder.promoLabel.isVisible = item.isPromo()
        holder.mostPopularStar.isVisible = item.isMostPopularStar()

        holder.iconView.setImageResource(item.iconName())
        // With a promo detail, the regular detail becomes the old price and the promo detail the
        // charged price; without one, there is no old price and the regular detail is charged.
        val oldPriceModel: ProductDetail?
        val priceModel: ProductDetail?
        if (item.detail_promo != null) {
            oldPriceModel = item.detail
            priceModel = item.detail_promo
        }else {
            oldPriceModel = null
            priceModel = item.detail
        }
        // The let block never yields null, so the run branch runs only when there is no old price,
        // and it hides the label.
        oldPriceModel?.let {
            holder.oldPriceLabel.isVisible = true
            fun setDefaultValue() {
                holder.oldPriceLabel.text = oldPriceModel?.amount()?.formatted ?: ""
            }

            // Currency.getInstance throws for a null or unknown code; the label then shows the
            // preformatted amount and the rest of the block is skipped.
            val currency = try {
                Currency.getInstance(oldPriceModel?.amount()?.currencyCode)
            } catch (e: Exception) {

                setDefaultValue()

                return@let
            }

            val formatSymbols = try {
                DecimalFormatSymbols.getInstance()
            } catch (e: Exception) {
                setDefaultValue()
                return@let
            }
            formatSymbols.currency = currency
            try {
                // Amounts are in micros: whole units plus two digits of cents
                (item.detail?.amount()?.micros ?: 0L).toDouble().div(1_000_000.0).let {
                    // Example: 4_990_000 micros gives 4.99, so intPart is 4 and decimalPart is
                    // 990_000 / 10_000 = 99; with "$" and "." the label reads "$4.99". For
                    // 5_050_000 micros, decimalPart 5 is padded to "05". item.detail is the same
                    // object as oldPriceModel here.
                    val intPart: Int = it.toInt()
                    val decimalPart = ((item.detail?.amount()?.micros ?: 0L) % 1_000_000 / 10_000).toInt()
                    val formattedString = "${currency.symbol}${intPart}${formatSymbols.decimalSeparator}${decimalPart.toString().padStart(2, '0')}"
                    holder.oldPriceLabel.text = formattedString
                }
            } catch (e: Exception) {
                setDefaultValue()
            }
        } ?: run {
            holder.oldPriceLabel.isVisible = false
        }

        // Title and validity are set for every item first; the demo and free branches below then
        // override them.
        holder.titleLabel.text = item.name ?: ""
        holder.validityLabel.isVisible = true
        // Durations other than the three known values show their raw value, and a null duration
        // leaves the label empty.
        holder.validityLabel.text =
            when(item.item.duration) {
                IapDuration.YEAR.v -> holder.langHelper.getStr(R.string.IAP_card_validity_1year)
                IapDuration.MONTH.v -> holder.langHelper.getStr(R.string.IAP_card_validity_1month)
                IapDuration.UNLIMITED.v -> holder.langHelper.getStr(R.string.IAP_card_validity_lifetime)
                else -> item.item.duration?.toString()
            }

        // The branches are checked in order, so a demo item never reaches the free or paid
        // handling, whatever its strategy is.
        if (item.demo) {
            holder.titleLabel.text = holder.langHelper.getStr(R.string.IAP_card_demo)
            holder.validityLabel.isVisible = false
            holder.pricePart1Label.text = holder.langHelper.getStr(R.string.IAP_card_demo_price)
            holder.pricePart2Label.text = ""
            holder.buyButton.text = holder.langHelper.getStr(R.string.IAP_card_demo_continue)

            holder.buyButton.backgroundTintList = ColorStateList.valueOf(holder.primaryColor)

        }else if (item.item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase()) {
            holder.titleLabel.text = item.name ?: ""
            holder.validityLabel.isVisible = false
            holder.pricePart1Label.text = holder.langHelper.getStr(R.string.IAP_card_demo_price)
            holder.pricePart2Label.text = ""
            holder.buyButton.text = holder.langHelper.getStr(R.string.IAP_free_button)

            holder.buyButton.backgroundTintList = ColorStateList.valueOf(holder.accentColor)
        }else {
            fun setDefaultValue() {
                holder.pricePart1Label.text = priceModel?.amount()?.formatted ?: ""
                holder.pricePart2Label.text = ""
            }

            holder.buyButton.text = holder.langHelper.getStr(R.string.IAP_card_buy)

            holder.buyButton.backgroundTintList = ColorStateList.valueOf(holder.accentColor)

            // run gives the fallback a label to return to, so a failed lookup skips only the
            // formatting and still reaches the text color step below.
            run {
                val currency = try {
                    Currency.getInstance(priceModel?.amount()?.currencyCode)
                } catch (e: Exception) {

                    setDefaultValue()

                    return@run
                }

                val formatSymbols = try {
                    DecimalFormatSymbols
                        .getInstance()
                } catch (e: Exception) {
                    setDefaultValue()
                    return@run
                }
                formatSymbols.currency = currency
                try {
                    // Whole units go to the first label, cents (if any) to the second
                    (priceModel?.amount()?.micros ?: 0L).toDouble().div(1_000_000.0).let {
                        // Example with "$" and ".": 12_500_000 micros shows "$12." and "50".
                        // 12_000_000 shows "$12." and an empty second label, so the first label
                        // keeps its trailing separator.
                        val intPart = it.toInt()
                        val decimalPart = ((priceModel?.amount()?.micros ?: 0L) % 1_000_000 / 10_000).toInt()
                        val formattedString = "${currency.symbol}$intPart${formatSymbols.decimalSeparator}"
                        holder.pricePart1Label.text = formattedString
                        holder.pricePart2Label.text = if (decimalPart > 0) "${decimalPart}".padStart(2, '0') else ""
                    }
                } catch (e: Exception) {
                    setDefaultValue()
                }
            }
        }

        // This runs after every branch, so demo, free and paid prices are tinted alike: accent for
        // the most popular item, black otherwise.
        val priceTextColor = if (item.isMostPopular()) holder.accentColor else holder.blackColor
        holder.pricePart1Label.setTextColor(priceTextColor)
        holder.pricePart2Label.setTextColor(priceTextColor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_iap, parent, false)
        return IapViewHolder(itemView)
    }

    companion object {
        /**
         * Items match when they are equal, but their contents count as unchanged only for the very
         * same instance, so an equal but newly created item is rebound.
         */
        val diffCallback = object : DiffUtil.ItemCallback<IapItemDetail>() {
            override fun areItemsTheSame(oldItem: IapItemDetail, newItem: IapItemDetail): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: IapItemDetail, newItem: IapItemDetail): Boolean {
                return oldItem === newItem
            }
        }
    }
}
