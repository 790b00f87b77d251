package com.sellador.mobile.app.ui.fragment

/** Ignores errors from the search stream. */
object ErrorIgnoringHandler : (Throwable) -> Unit {
    /**
     * Every Throwable returns Unit; nothing is logged or rethrown.
     */
    override fun invoke(e: Throwable) = Unit
}
