/*
 * Holds one volatile state and a sequence counter that orders concurrent setValue calls. A null
 * value is stored as h5.a_2.s and read back as null.
 */
package app.flow

class StateFlowImpl<T>(
    initialState: Any?
) : android.support.v4.media.a_2(), MutableStateFlow<T> {

    // odd while an update is being applied
    var sequence = 0

    @Volatile
    private var _state: Any? = initialState

    @Suppress("UNCHECKED_CAST")
    override val value: T
        get() {
            val state = _state
            return (if (state === h5.a_2.s) null else state) as T
        }

    override fun setValue(value: Cloneable?) {
        val newState: Any = value ?: h5.a_2.s
        var curSequence = 0
        synchronized(this) {
            // If the new state equals the current one, nothing changes and the sequence is left as
            // it is.
            if (_state == newState) return
            _state = newState
            curSequence = sequence
            if ((curSequence and 1) != 0) {
                // an update is already running; bump the sequence so it makes another pass
                sequence = curSequence + 2
                return
            }
            curSequence++
            sequence = curSequence
        }
        // Loops until no other call has bumped the sequence. For example, at 1 a concurrent call
        // makes it 3; this loop sees 3, retries, then sets 4, which is even again.
        while (true) {
            synchronized(this) {
                val seq = sequence
                if (seq == curSequence) {
                    sequence = curSequence + 1
                    return
                }
                curSequence = seq
            }
        }
    }
}
