/*
 * Broadcasts completion as Unit events; as a BehaviorRelay, it replays the latest signal to each
 * new subscriber.
 */
package signals

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
class CompletionSignal {
    private val subject: Relay<Unit> = BehaviorRelay.create()
    fun events(): Observable<Unit> = subject


    fun signal() {
        subject.accept(Unit)
    }
}
