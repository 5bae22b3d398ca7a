package app.loop.color

import io.reactivex.functions.Consumer

class TickCounter {
    private var count = 0
    var listener: ((Int) -> Unit)? = null

    // Hands the current tick to the listener, then advances the counter
    val tickSignal = Consumer<Unit> { listener?.invoke(count).also { count++ } }

    /**
     * The next tick reports start, then start + 1. The count advances even while listener is null.
     */
    fun startFrom(start: Int) {
        count = start
    }
}
