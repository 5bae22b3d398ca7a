/*
 * Pairs a start signal and a stop signal with consumers that fire them. The consumers ignore their
 * input, and because these are publish relays, subscribers get only the signals emitted after they
 * subscribe.
 */
package app.loop.color

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class EventRelays {

    private val startRelay: Relay<Unit> = PublishRelay.create()
    private val stopRelay: Relay<Unit> = PublishRelay.create()

    val startSignal: Observable<Unit> = startRelay
    val stopSignal: Observable<Unit> = stopRelay

    val startTrigger = Consumer<Unit> { startRelay.accept(Unit) }
    val stopTrigger = Consumer<Unit> { stopRelay.accept(Unit) }

}
