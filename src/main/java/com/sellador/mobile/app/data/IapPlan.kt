/*
 * Lists plan kinds, each paired with the string form kept in v.
 */
package com.sellador.mobile.app.data

enum class IapPlan(val v: String) {
    EXPIRE("Expire"),
    SUBSCRIPTION("Subscription")
}
