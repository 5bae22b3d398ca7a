/*
 * Creates AcademyMapFeature instances from dependencies injected once into the factory, so callers
 * pass only a PackArgument per request.
 */
package academy3

import academy.levels.AcademyRepository
import academy.levels.ActiveLevelDispatcher
import academy.model.PackArgument
import app.category.PackRepository
import progress.LevelCache

class AcademyMapFeatureFactory internal constructor(
    private val packRepository: PackRepository,
    private val academyLevelsRepository: AcademyRepository,
    private val levelsMemoryCache: LevelCache,
    private val activeLevelDispatcher: ActiveLevelDispatcher,
) {

    /**
     * Null until the first featureFor call; after that it holds the feature whose state was seeded
     * from that first call's argument.
     */
    private var feature: AcademyMapFeature? = null

    // The first created feature is kept and returned on later calls
    fun featureFor(argument: PackArgument): AcademyMapFeature {
        val feature = feature ?: AcademyMapFeature(
            argument = argument,
            packRepository = packRepository,
            academyLevelsRepository = academyLevelsRepository,
            levelsMemoryCache = levelsMemoryCache,
            activeLevelDispatcher = activeLevelDispatcher
        )
        this.feature = feature
        return feature
    }
}
