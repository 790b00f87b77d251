/*
 * Lists item types; isPromo ignores case when comparing v, the category checks do not.
 */
package com.sellador.mobile.app.data

enum class IapType(val v: String) {
    SUPERCATEGORY("SuperCategory"),
    CATEGORY("Category"),
    PRODUCT("Product")
}
