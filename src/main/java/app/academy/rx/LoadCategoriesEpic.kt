/*
 * Turns dashboard intents into streams of events. Idle subscribes to the most recent category and
 * emits PackOpened with its first pack and the premium flag, or Back if the category has no packs;
 * StateReducer stores these in DashboardState. A later Dispatch(Initial) reads that stored pack,
 * pushes it to the CategoryInputRelay and emits PackSelected, which ResultMapper turns into
 * navigation. Initial therefore does nothing until a PackOpened has been reduced into the state.
 */
package app.academy.rx

import app.academy.contract.DashboardAction
import app.academy.contract.DashboardEvent
import app.academy.contract.DashboardIntent
import app.academy.contract.DashboardState
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.premium.PremiumSettings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class LoadCategoriesEpic(
    private val categoryRepository: PackCategoryRepository,
    private val appSettingsRepository: PremiumSettings,
    private val openRecentPackDispatcher: CategoryInputRelay,
) : (DashboardState, DashboardIntent) -> Observable<out DashboardEvent> {

    override fun invoke(
        state: DashboardState,
        action: DashboardIntent
    ): Observable<out DashboardEvent> {
        return when (action) {
            is DashboardIntent.Idle -> start()
            is DashboardIntent.Dispatch -> handleWish(state, action.wish)
        }
    }

    fun handleWish(state: DashboardState, wish: DashboardAction): Observable<DashboardEvent> {

        return when (wish) {
            is DashboardAction.Initial -> {
                // The pack is null until a PackOpened has been reduced, and it becomes null again
                // after Back. In that case nothing is relayed or emitted.
                val pack = state.pack
                if (pack != null) {
                    // The relay is called as soon as handleWish runs, before anyone subscribes to
                    // the returned Observable.
                    openRecentPackDispatcher.emitCategory(
                        input = CategoryInputRelay.PackCategoryInput(
                            pack = pack,
                            categoryName = state.categoryName,
                            hasUserPremium = state.hasUserPremium,
                        )
                    )
                    Observable.just(
                        DashboardEvent.PackSelected(
                            pack = pack,
                            categoryName = state.categoryName
                        )
                    )
                } else Observable.empty()
            }
        }

    }

    fun start(): Observable<DashboardEvent> {
        // For each category the repository emits, the code waits for the hasPremium Single and
        // builds a single event from both values. Events are delivered on the Android main thread.
        return categoryRepository.observeRecent(1)
            .flatMapSingle { categoryModel ->
                appSettingsRepository.hasPremium.map { isPremium ->
                    val pack = categoryModel.packs.firstOrNull()
                    // For example, a category with packs [A, B] gives PackOpened(A), while a
                    // category with no packs gives Back, which clears state.pack.
                    if (pack != null) {
                        DashboardEvent.PackOpened(
                            pack = pack,
                            hasUserPremium = isPremium,
                            categoryName = categoryModel.name,
                        )
                    } else DashboardEvent.Back
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

}
