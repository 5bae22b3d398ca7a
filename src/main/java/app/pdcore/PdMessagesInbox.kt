package app.pdcore

import io.reactivex.functions.Consumer
import org.puredata.core.PdBase
import org.puredata.core.PdReceiver

/**
 * Receives the messages the Pd patch sends and hands each to the listeners registered for its
 * name, bangs and floats alike.
 */
object PdMessagesInbox : PdReceiver {

    private val bangListeners = mutableMapOf<String, MutableList<Consumer<Unit>>>()
    private val floatListeners = mutableMapOf<String, MutableList<Consumer<Float>>>()

    fun initialize() {
        PdBase.setReceiver(this)
    }

    fun listenBang(message: String, consumer: Consumer<Unit>) {
        synchronized(this) { bangListeners.getOrPut(message) { mutableListOf() } += consumer }
        PdBase.subscribe(message)
    }

    fun listenFloat(message: String, consumer: Consumer<Float>) {
        synchronized(this) { floatListeners.getOrPut(message) { mutableListOf() } += consumer }
        PdBase.subscribe(message)
    }

    fun clear() {
        synchronized(this) {
            bangListeners.clear()
            floatListeners.clear()
        }
    }

    override fun receiveBang(source: String) {
        synchronized(this) { bangListeners[source]?.toList() }?.forEach { it.accept(Unit) }
    }

    override fun receiveFloat(source: String, x: Float) {
        synchronized(this) { floatListeners[source]?.toList() }?.forEach { it.accept(x) }
    }

    override fun print(s: String) = Unit

    override fun receiveSymbol(source: String, symbol: String) = Unit

    override fun receiveList(source: String, vararg args: Any) = Unit

    override fun receiveMessage(source: String, symbol: String, vararg args: Any) = Unit
}
