/*
 * Supplies the starting stream of actions: six fixed actions emitted at once, merged with one
 * action for each category emission from the relay and one for each unlocked-packs update.
 */
package app.mymusic

import app.navigation2.MyMusicEvent as Action
import app.navigation2.Route
import app.category.UnlockedPacksStore
import app.category.CategoryInputRelay
import io.reactivex.Observable
internal class PackStateSupplier(
    val openRecentPackDispatcher: CategoryInputRelay,
    val unlockedPacksDispatcher: UnlockedPacksStore
) : () -> Observable<Action> {
    override fun invoke(): Observable<Action> {
        val stateObservable = Observable.just(
            Action.Loading,
            Action.Empty,
            Action.Idle,
            Action.Playing,
            Action.Paused,
            Action.Ready
        )
        // The emitted category value is ignored; every emission becomes the same WishState
        // carrying HomeRoute.
        val recentObservable = openRecentPackDispatcher.observeCategories()
            .map {
                Action.WishState(Route.HomeRoute)
            }
        val unlockedObservable = unlockedPacksDispatcher.unlockedPacks
            .map {
                Action.UnlockedState(it)
            }
        // The merged stream completes only after all three sources complete, so it stays open
        // while either dispatcher stream is open.
        return Observable.merge(stateObservable, recentObservable, unlockedObservable)
    }
}
