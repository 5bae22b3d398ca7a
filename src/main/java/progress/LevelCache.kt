package progress

import app.academy.model.AcademyLevelModel

class LevelCache {
    private val lock = Any()
    val levels = mutableListOf<AcademyLevelModel>()
    /**
     * Replaces the whole list while holding the lock; an empty input leaves the cache empty.
     */
    fun setLevels(levels: List<AcademyLevelModel>) {
        synchronized(lock) {
            this.levels.clear()
            this.levels.addAll(levels)
        }
    }
}
