package levels

import academy.levels.AcademyRepository
import academy.levels.ActiveLevelDispatcher
import app.academy.model2.AcademyRoute
import io.reactivex.Observable as l_2

internal class LevelsSource(
    private val packId: Long,
    academyLevelsRepository: AcademyRepository,
    private val activeLevelDispatcher: ActiveLevelDispatcher,
) : () -> l_2<AcademyRoute> {

    /**
     * Runs at construction, so the pack's stars are published as the active level before invoke()
     * is ever called.
     */
    init {
        val activeLevel = academyLevelsRepository.getPackStars(packId)
        activeLevelDispatcher.publishLevel(activeLevel)
    }

    override fun invoke(): l_2<AcademyRoute> {
        // OpenPack is listed before PackDetail; dispatcher levels arrive as OpenLevel routes.
        val initial = l_2.just(
                AcademyRoute.OpenPack(packId),
                AcademyRoute.PackDetail(packId)
        )
        val activeLevels = activeLevelDispatcher.activeLevels.map(ActiveLevelMapper)
        return l_2.merge(initial, activeLevels)
    }
}
