/*
 * Holds a list of products read from the JSON key "result" and, through mergeOwned, sets each
 * product's owned flag from a list of purchase end dates. The class is Parcelable and extends
 * GenericData. mergeOwned changes the products in place.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import com.sellador.mobile.app.models.EndDate
import com.sellador.mobile.app.models.Product
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class ProductsData(
    @SerializedName("result") var result: List<Product>? = null
) : GenericData(), Parcelable {

    // Marks a product as owned when it, its category or its supercategory has a purchase
    // without an end date or with an end date still in the future.
    fun mergeOwned(owned: List<EndDate>?) {
        // The current time is read once, so every filter below compares against the same instant;
        // after() is strict, so an end date equal to now counts as expired.
        val currentDate = Date()
        val ids =
            owned
                ?.filter {
                    // A null purchase type is treated as a product purchase, so such entries are
                    // matched by product id.
                    it.purchaseType == null || it.purchaseType == PurchaseType.PRODUCT.v
                }
                ?.filter { it.date == null || it.date?.after(currentDate) == true }
                ?.map {
                    it.productId
                }

        // Category and supercategory purchases are matched by taxonomy catalog URL, not by product
        // id.
        val supers =
            owned
                ?.filter { it.purchaseType == PurchaseType.SUPERCATEGORY.v }
                ?.filter { it.date == null || it.date?.after(currentDate) == true }
                ?.map { it.taxonomyCatalogUrl }

        val cats =
            owned
                ?.filter { it.purchaseType == PurchaseType.CATEGORY.v }
                ?.filter { it.date == null || it.date?.after(currentDate) == true }
                ?.map { it.taxonomyCatalogUrl }

        result
            ?.forEach {
                // If owned is null, all three lists are null, every == true check is false, and
                // each product is set to not owned. For example, a CATEGORY entry dated tomorrow
                // with URL X marks every product whose categoryTaxonomyUrl() returns X.
                it.owned =
                    ids?.contains(it.productId) == true ||
                    cats?.contains(it.categoryTaxonomyUrl()) == true ||
                    supers?.contains(it.superCategoryTaxonomyUrl()) == true
            }

    }
}
