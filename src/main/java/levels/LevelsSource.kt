/*
 * Supplies the starting routes for one pack and then follows active-level changes. Construction
 * publishes the pack's stored stars as the active level. invoke emits OpenPack and PackDetail
 * first, merged with each dispatched level mapped to OpenLevel.
 */
package levels

import academy.levels.AcademyRepository
import academy.levels.ActiveLevelDispatcher
import app.academy.model2.AcademyRoute
import io.reactivex.Observable
internal class LevelsSource(
    private val packId: Long,
    academyLevelsRepository: AcademyRepository,
    private val activeLevelDispatcher: ActiveLevelDispatcher,
) : () -> Observable<AcademyRoute> {

    init {
        val activeLevel = academyLevelsRepository.getPackStars(packId)
        activeLevelDispatcher.publishLevel(activeLevel)
    }

    override fun invoke(): Observable<AcademyRoute> {
        val initial = Observable.just(
                AcademyRoute.OpenPack(packId),
                AcademyRoute.PackDetail(packId)
        )
        val activeLevels = activeLevelDispatcher.activeLevels.map(ActiveLevelMapper)
        return Observable.merge(initial, activeLevels)
    }
}
