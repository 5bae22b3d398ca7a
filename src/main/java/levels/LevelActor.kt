package levels

import academy.levels.AcademyRepository
import app.academy.model2.AcademyMapState
import app.academy.model2.AcademyRoute
import app.academy.model2.LevelState
import app.academy.model2.PackEffect
import app.category.PackRepository
import app.model.PackModel
import sv.l_2
import sv.r_2
import vv.a_2

/**
 * Maps each route to a stream of effects. The state is read only for the NoLevel wish.
 */
class LevelActor(
    private val packRepository: PackRepository,
    private val academyLevelsRepository: AcademyRepository,
) : (AcademyMapState, AcademyRoute) -> l_2<out PackEffect> {

    override fun invoke(state: AcademyMapState, action: AcademyRoute): l_2<out PackEffect> {
        return when (action) {
            is AcademyRoute.OpenPack -> loadPackAndLevel(action)
            is AcademyRoute.PackDetail -> loadAcademyLevels(action)
            is AcademyRoute.OpenLevel -> onActiveLevelChanged(action)
            is AcademyRoute.WishRoute -> handleWish(action.wish, state)
        }
    }

    private fun onActiveLevelChanged(action: AcademyRoute.OpenLevel): l_2<PackEffect> {
        return l_2.X<PackEffect>(PackEffect.ShowLevel(action.level))
                .e0(a_2.a())
    }

    private fun handleWish(
        wish: LevelState,
        state: AcademyMapState,
    ): l_2<PackEffect> {
        return when (wish) {
            is LevelState.LevelChosen -> {
                l_2.X(
                    PackEffect.SelectLevel(
                        wish.levelNumber
                    )
                )
            }

            is LevelState.NoLevel -> handleWishWithState(state)
        }
    }

    private fun loadAcademyLevels(action: AcademyRoute.PackDetail): l_2<PackEffect> {
        // Each level list emitted becomes one ShowLevels effect.
        return academyLevelsRepository.observeAndCacheLevels(action.packId)
                .b0(CategoriesMapper)
                .e0(a_2.a())
    }

    private fun loadPackAndLevel(action: AcademyRoute.OpenPack): l_2<out PackEffect> {
        // ZipCombiner builds one ShowPackCover from the pack's imageUrl and its progress count.
        return r_2.N(
                packRepository.getPackById(action.packId),
                academyLevelsRepository.observeProgressCount(action.packId),
                ZipCombiner<PackModel, Int, PackEffect>()
        ).w(a_2.a())
                .I()
    }

    private fun handleWishWithState(state: AcademyMapState): l_2<PackEffect> {
        // Needs the current state only for its packId.
        return academyLevelsRepository.updateStarsInPack2(state.packId).f(l_2.z())
    }
}
