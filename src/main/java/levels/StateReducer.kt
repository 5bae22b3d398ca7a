/*
 * Folds each pack effect into a new map state through copy, leaving the passed state object
 * unchanged.
 */
package levels

import app.academy.model2.AcademyMapState
import app.academy.model2.PackEffect

internal class StateReducer : (AcademyMapState, PackEffect) -> AcademyMapState {

    override fun invoke(state: AcademyMapState, effect: PackEffect): AcademyMapState {
        return when (effect) {
            is PackEffect.ShowPackCover -> {
                state.copy(
                        activeLevel = effect.activeLevel,
                        coverUrl = effect.coverUrl
                )
            }
            is PackEffect.ShowLevels -> state.copy(
                    levels = effect.levels
            )
            is PackEffect.ShowLevel -> state.copy(
                    activeLevel = effect.level
            )
            is PackEffect.SelectLevel -> {
                // SelectLevel changes nothing here; it only matters as news, which NewsProducer
                // builds from it.
                state
            }
        }
    }
}
