/*
 * Purchase scopes whose string values ProductsData.mergeOwned compares against
 * EndDate.purchaseType.
 */
package com.sellador.mobile.app.data

enum class PurchaseType(val v: String) {
    SUPERCATEGORY("SUPERCATEGORY"),
    CATEGORY("CATEGORY"),
    PRODUCT("PRODUCT")
}
