/*
 * Exposes an owner and a clock-read time as a Source, and writes the clock itself to a sink.
 */
package app.source

import io.Clock
import io.Sink

class ItemSnapshot(val owner: ItemOwner, val clock: Clock) : Source() {
    override fun time(): Long {
        return clock.millis()
    }

    override fun owner(): ItemOwner = owner

    override fun writeTo(sink: Sink) {
        sink.write(clock)
    }
}
