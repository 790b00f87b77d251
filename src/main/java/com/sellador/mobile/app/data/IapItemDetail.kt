/*
 * Wraps a purchasable item with its store product details and content counts, and derives display
 * flags from the item's strategy, type, duration and plan order. Strategy checks and isPromo
 * ignore case, while isCategory and isSuperCategory compare the type exactly.
 */
package com.sellador.mobile.app.data

import com.easyquizzz.mobile.app.R
import com.google.gson.annotations.SerializedName
import app.billing.ProductDetail

data class IapItemDetail(
    @SerializedName("item") val item: IapItem,
    @SerializedName("sku_promo") var sku_promo: String? = null,
    @SerializedName("detail") var detail: ProductDetail? = null,
    @SerializedName("demo") val demo: Boolean = false,
    @SerializedName("detail_promo") var detail_promo: ProductDetail? = null,
    @SerializedName("countQuestions") var countQuestions: Int? = null,
    @SerializedName("countTests") var countTests: Int? = null,
    @SerializedName("name") var name: String? = null
) {
    /**
     * A null strategy compares as null against a string, so isFree, isBundle and isProduct are all
     * false for it.
     */
    fun isFree() = item.strategy?.lowercase() == IapStrategy.FREE.v.lowercase()

    fun isBundle() = item.strategy?.lowercase() == IapStrategy.BUNDLE.v.lowercase()

    fun isProduct() = item.strategy?.lowercase() == IapStrategy.PRODUCT.v.lowercase()

    /**
     * Any order outside 1 to 3, such as 4, also gets the demo icon.
     */
    fun iconName() = when(item.planItemOrder) {
        1 -> R.drawable.iap_product_icon
        2 -> R.drawable.iap_most_popular_icon
        3 -> R.drawable.iap_category_icon
        else -> R.drawable.iap_demo_icon // 0 and null are the same
    }

    /**
     * A null duration makes isYear, isMonth and isLifeTime all false.
     */
    fun isYear() = item.duration != null && item.duration!! == IapDuration.YEAR.v

    fun isMonth() = item.duration != null && item.duration!! == IapDuration.MONTH.v

    fun isLifeTime() = item.duration != null && item.duration!! == IapDuration.UNLIMITED.v

    fun isMostPopular() = item.planItemOrder != null && item.planItemOrder!! == 2

    /**
     * True only when planItemOrder is 2 and the duration equals the year value.
     */
    fun isMostPopularStar() = isMostPopular() && isYear()

    /**
     * Requires a bundle strategy plus a category or supercategory type; a bundle of type "Product"
     * is not a promo.
     */
    fun isPromo() = item.strategy?.lowercase() == IapStrategy.BUNDLE.v.lowercase() && (item.type?.lowercase() == IapType.CATEGORY.v.lowercase() || item.type?.lowercase() == IapType.SUPERCATEGORY.v.lowercase())

    fun isCategory() = item.type == IapType.CATEGORY.v

    fun isSuperCategory() = item.type == IapType.SUPERCATEGORY.v
}
