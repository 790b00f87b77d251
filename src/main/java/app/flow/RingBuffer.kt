package app.flow

import kotlinx.coroutines.channels.BufferOverflow

/** Buffer whose slots are addressed by masking a running index with (length - 1). */
class RingBuffer<E>(
    val capacity: Int,
    bufferCapacity: Int,
    overflow: BufferOverflow
) : android.support.v4.media.a_2() {
    var buffer: Array<Any?>? = null
    var readIndex: Long = 0
    var minIndex: Long = 0
    var size: Int = 0

    fun head(): Long = Math.min(minIndex, readIndex)

    /**
     * Masking maps every index to a distinct slot only if newSize is a power of two. For example,
     * with size 8, index 11 lands in slot 3.
     */
    fun resize(currentSize: Int, newSize: Int, oldBuffer: Array<Any?>?): Array<Any?> {
        // A zero or negative newSize throws IllegalStateException.
        check(newSize > 0) { "Buffer size overflow" }
        val array = arrayOfNulls<Any>(newSize)
        buffer = array
        if (oldBuffer == null) return array
        val head = head()
        // copy the live entries from the old slots into the new ones
        for (index in 0 until currentSize) {
            val position = (index + head).toInt()
            array[position and (newSize - 1)] = oldBuffer[position and (oldBuffer.size - 1)]
        }
        return array
    }
}
