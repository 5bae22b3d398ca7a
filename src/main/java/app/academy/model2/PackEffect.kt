/*
 * Lists the one-off effects for the pack screen: showing a level, showing the cover with the
 * active level, selecting a level number, or showing the level list.
 */
package app.academy.model2

import app.academy.model.AcademyLevelModel

sealed class PackEffect {
    class ShowLevel(val level: Int): PackEffect()
    class ShowPackCover(val coverUrl: String, val activeLevel: Int): PackEffect()
    class SelectLevel(val levelNumber: Int): PackEffect()
    class ShowLevels(val levels: List<AcademyLevelModel>): PackEffect()
}
