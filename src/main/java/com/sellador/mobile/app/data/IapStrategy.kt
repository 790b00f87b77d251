/*
 * Lists purchase strategies; IapItemDetail compares v to the item strategy ignoring case.
 */
package com.sellador.mobile.app.data

enum class IapStrategy(val v: String) {
    FREE("Free"),
    PRODUCT("Product"),
    BUNDLE("Bundle")
}
