/*
 * Turns each academy route into a stream of pack effects, given the current map state. OpenPack
 * loads the pack and its progress count together, PackDetail streams the level list, and OpenLevel
 * echoes the level as ShowLevel. A wish either emits SelectLevel or refreshes the pack's stars
 * without emitting. Most branches hand their results over on the Android main thread.
 */
package levels

import academy.levels.AcademyRepository
import app.academy.model2.AcademyMapState
import app.academy.model2.AcademyRoute
import app.academy.model2.LevelState
import app.academy.model2.PackEffect
import app.category.PackRepository
import app.model.PackModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
class LevelActor(
    private val packRepository: PackRepository,
    private val academyLevelsRepository: AcademyRepository,
) : (AcademyMapState, AcademyRoute) -> Observable<out PackEffect> {

    /**
     * The when has no else branch, so each new AcademyRoute subtype needs its own branch here.
     */
    override fun invoke(state: AcademyMapState, action: AcademyRoute): Observable<out PackEffect> {
        return when (action) {
            is AcademyRoute.OpenPack -> loadPackAndLevel(action)
            is AcademyRoute.PackDetail -> loadAcademyLevels(action)
            is AcademyRoute.OpenLevel -> onActiveLevelChanged(action)
            is AcademyRoute.WishRoute -> handleWish(action.wish, state)
        }
    }

    private fun onActiveLevelChanged(action: AcademyRoute.OpenLevel): Observable<PackEffect> {
        return Observable.just<PackEffect>(PackEffect.ShowLevel(action.level))
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun handleWish(
        wish: LevelState,
        state: AcademyMapState,
    ): Observable<PackEffect> {
        return when (wish) {
            is LevelState.LevelChosen -> {
                Observable.just(
                    PackEffect.SelectLevel(
                        wish.levelNumber
                    )
                )
            }

            is LevelState.NoLevel -> handleWishWithState(state)
        }
    }

    private fun loadAcademyLevels(action: AcademyRoute.PackDetail): Observable<PackEffect> {
        return academyLevelsRepository.observeAndCacheLevels(action.packId)
                .map(CategoriesMapper)
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadPackAndLevel(action: AcademyRoute.OpenPack): Observable<out PackEffect> {
        // Emits only after both sources have produced; ZipCombiner turns the pack and count into
        // one ShowPackCover, and an error from either source fails the stream.
        return Single.zip(
                packRepository.getPackById(action.packId),
                academyLevelsRepository.observeProgressCount(action.packId),
                ZipCombiner<PackModel, Int, PackEffect>()
        ).observeOn(AndroidSchedulers.mainThread())
                .toObservable()
    }

    private fun handleWishWithState(state: AcademyMapState): Observable<PackEffect> {
        // Runs the stars update first; andThen(Observable.empty()) then completes without emitting
        // any effect.
        return academyLevelsRepository.updateStarsInPack2(state.packId).andThen(Observable.empty())
    }
}
