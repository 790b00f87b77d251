/*
 * Plan lengths in days, with UNLIMITED marked by -1.
 */
package com.sellador.mobile.app.data

enum class IapDuration(val v: Int) {
    YEAR(365),
    MONTH(30),
    UNLIMITED(-1)
}
