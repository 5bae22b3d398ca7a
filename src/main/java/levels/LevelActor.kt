package levels

import academy.levels.AcademyRepository
import app.academy.model2.AcademyMapState
import app.academy.model2.AcademyRoute
import app.academy.model2.LevelState
import app.academy.model2.PackEffect
import app.category.PackRepository
import app.model.PackModel
import io.reactivex.Observable as l_2
import io.reactivex.Single as r_2
import io.reactivex.android.schedulers.AndroidSchedulers as a_2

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
        return l_2.just<PackEffect>(PackEffect.ShowLevel(action.level))
                .observeOn(a_2.mainThread())
    }

    private fun handleWish(
        wish: LevelState,
        state: AcademyMapState,
    ): l_2<PackEffect> {
        return when (wish) {
            is LevelState.LevelChosen -> {
                l_2.just(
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
                .map(CategoriesMapper)
                .observeOn(a_2.mainThread())
    }

    private fun loadPackAndLevel(action: AcademyRoute.OpenPack): l_2<out PackEffect> {
        // ZipCombiner builds one ShowPackCover from the pack's imageUrl and its progress count.
        return r_2.zip(
                packRepository.getPackById(action.packId),
                academyLevelsRepository.observeProgressCount(action.packId),
                ZipCombiner<PackModel, Int, PackEffect>()
        ).observeOn(a_2.mainThread())
                .toObservable()
    }

    private fun handleWishWithState(state: AcademyMapState): l_2<PackEffect> {
        // Needs the current state only for its packId.
        return academyLevelsRepository.updateStarsInPack2(state.packId).andThen(l_2.empty())
    }
}
