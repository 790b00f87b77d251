/*
 * Singleton error handler for offline test loading that only logs the throwable.
 */
package com.sellador.mobile.app.data

import timber.log.Timber

internal object OfflineTestsErrorLogger : (Throwable?) -> Unit {

	override fun invoke(error: Throwable?) {

		Timber.e(error)

	}

}
