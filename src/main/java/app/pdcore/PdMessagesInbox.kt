package app.pdcore

import io.reactivex.functions.Consumer
import org.puredata.core.PdBase
import org.puredata.core.PdReceiver

/**
 * Receives the messages the Pd patch sends and hands each to the listeners registered for its
 * name, bangs and floats alike. A message that arrives before anyone listens for its name is kept
 * for the first listener; clear() drops the kept messages (an earlier load's late answers), while
 * the listeners stay.
 */
object PdMessagesInbox : PdReceiver {

    private val bangListeners = mutableMapOf<String, MutableList<Consumer<Unit>>>()
    private val floatListeners = mutableMapOf<String, MutableList<Consumer<Float>>>()
    private val keptBangs = mutableSetOf<String>()
    private val keptFloats = mutableMapOf<String, Float>()

    fun initialize() {
        PdBase.setReceiver(this)
    }

    fun listenBang(message: String, consumer: Consumer<Unit>) {
        val kept = synchronized(this) {
            bangListeners.getOrPut(message) { mutableListOf() } += consumer
            keptBangs.remove(message)
        }
        PdBase.subscribe(message)
        if (kept) consumer.accept(Unit)
    }

    fun listenFloat(message: String, consumer: Consumer<Float>) {
        val kept = synchronized(this) {
            floatListeners.getOrPut(message) { mutableListOf() } += consumer
            keptFloats.remove(message)
        }
        PdBase.subscribe(message)
        if (kept != null) consumer.accept(kept)
    }

    fun clear() {
        synchronized(this) {
            keptBangs.clear()
            keptFloats.clear()
        }
    }

    override fun receiveBang(source: String) {
        synchronized(this) { bangListeners[source]?.toList() ?: null.also { keptBangs += source } }?.forEach { it.accept(Unit) }
    }

    override fun receiveFloat(source: String, x: Float) {
        synchronized(this) { floatListeners[source]?.toList() ?: null.also { keptFloats[source] = x } }?.forEach { it.accept(x) }
    }

    override fun print(s: String) = Unit

    override fun receiveSymbol(source: String, symbol: String) = Unit

    override fun receiveList(source: String, vararg args: Any) = Unit

    override fun receiveMessage(source: String, symbol: String, vararg args: Any) = Unit
}
