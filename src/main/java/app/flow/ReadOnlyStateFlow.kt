/*
 * Exposes a StateFlowImpl as read-only by forwarding value to it.
 */
package app.flow

import kotlinx.coroutines.flow.StateFlow

class ReadOnlyStateFlow<T>(source: StateFlowImpl<T>) : StateFlow<T> {
    val source: StateFlow<T> = source

    override val value: T
        get() = source.value
}
