package academy.levels

import dr.b_2
import dr.d_2
import sv.l_2

internal class ActiveLevelDispatcher {
    private val levelSubject: d_2<Int> = b_2.J0()
    val activeLevels: l_2<Int> = levelSubject

    /**
     * markLevelAsCompleted publishes the next level number here.
     */
    fun publishLevel(level: Int) = levelSubject.accept(level)
}
