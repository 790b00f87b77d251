/*
 * A StateFlow whose value can be replaced through setValue.
 */
package app.flow

import kotlinx.coroutines.flow.StateFlow

interface MutableStateFlow<T> : StateFlow<T> {
    fun setValue(value: Cloneable?)
}
