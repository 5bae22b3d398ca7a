package academy.levels

import com.jakewharton.rxrelay2.BehaviorRelay as b_2
import com.jakewharton.rxrelay2.Relay as d_2
import io.reactivex.Observable as l_2

class ActiveLevelDispatcher {
    private val levelSubject: d_2<Int> = b_2.create()
    val activeLevels: l_2<Int> = levelSubject

    /**
     * markLevelAsCompleted publishes the next level number here.
     */
    fun publishLevel(level: Int) = levelSubject.accept(level)
}
