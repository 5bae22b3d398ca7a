/*
 * Holds the current list of academy level models, which setLevels replaces as a whole.
 */
package progress

import app.academy.model.AcademyLevelModel
import java.util.concurrent.CopyOnWriteArrayList

class LevelCache {
    private val lock = Any()
    val levels: MutableList<AcademyLevelModel> = CopyOnWriteArrayList()
    /**
     * The lock stops two setLevels calls from interleaving their clear and addAll steps.
     */
    fun setLevels(levels: List<AcademyLevelModel>) {
        synchronized(lock) {
            this.levels.clear()
            this.levels.addAll(levels)
        }
    }
}
