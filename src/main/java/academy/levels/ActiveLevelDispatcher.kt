/*
 * Keeps the latest published level in a BehaviorRelay, so each new activeLevels subscriber
 * immediately receives that value.
 */
package academy.levels

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
class ActiveLevelDispatcher {
    private val levelSubject: Relay<Int> = BehaviorRelay.create()
    val activeLevels: Observable<Int> = levelSubject

    fun publishLevel(level: Int) = levelSubject.accept(level)
}
