package logging

import timber.log.Timber

/** The app's debug log, written through Timber. */
object Logger {
    @JvmField val instance: Logger = this
    val shared: Logger get() = this

    @JvmStatic fun log(message: Any?) = Timber.d(message.toString())
    @JvmStatic fun logEnd(message: Any?) = Timber.d(message.toString())
    @JvmStatic fun w(message: Any?) = Timber.w(message.toString())
    @JvmStatic fun e(message: Any?) = Timber.e(message.toString())
}
