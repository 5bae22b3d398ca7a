/*
 * Builds the academy pack map feature by plugging pack-specific parts into the generic
 * BaseFeature. The starting AcademyMapState is filled once, at construction, from the PackArgument
 * fields, the levels already held in the LevelCache and the repository's pack stars for the pack
 * id. LevelsSource gets the same pack id, repository and dispatcher, and LevelActor gets the two
 * repositories. Each feature creates its own reducers and news producer.
 */
package academy3

import academy.levels.AcademyRepository
import academy.levels.ActiveLevelDispatcher
import academy.model.PackArgument
import app.academy.model2.AcademyMapState
import app.academy.model2.AcademyRoute
import app.academy.model2.LevelState
import app.academy.model2.PackEffect
import app.academy.model2.PackSummaryState
import app.category.PackRepository
import levels.LevelActor
import levels.LevelsSource
import levels.NewsProducer
import levels.NoOpNewsReducer
import levels.StateReducer
import mvi.BaseFeature
import progress.LevelCache

class AcademyMapFeature internal constructor(
    argument: PackArgument,
    packRepository: PackRepository,
    academyLevelsRepository: AcademyRepository,
    levelsMemoryCache: LevelCache,
    activeLevelDispatcher: ActiveLevelDispatcher
) : BaseFeature<LevelState, AcademyRoute, PackEffect, AcademyMapState, PackSummaryState>(
    initialState = AcademyMapState(
        packId = argument.packId,
        title = argument.packTitle,
        packName = argument.packName,
        categoryName = argument.categoryName,
        levels = levelsMemoryCache.levels,
        activeLevel = academyLevelsRepository.getPackStars(argument.packId)
    ),
    stateSource = LevelsSource(argument.packId, academyLevelsRepository, activeLevelDispatcher),
    initialStateFactory = InitialStateFactory,
    actor = LevelActor(packRepository, academyLevelsRepository),
    stateReducer = StateReducer(),
    newsReducer = NoOpNewsReducer(),
    newsProducer = NewsProducer()
) {
    /**
     * Wraps every LevelState in an AcademyRoute.WishRoute; delegating to the lambda lets a
     * singleton object act as the Function1.
     */
    private object InitialStateFactory : Function1<LevelState, AcademyRoute> by { AcademyRoute.WishRoute(it) }
}
