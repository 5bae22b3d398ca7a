package pack.actor

import app.category.CategoryInputRelay
import app.category.CategoryInputRelay.PackCategoryInput
import app.category.UnlockedPacksStore
import app.pack.state.PacksViewState
import io.reactivex.Observable
/**
 * Merges multiple sources:
 * - Initial actions: Idle -> Empty -> Loading
 * - Recent pack: mapped to a preview action
 * - Unlocked packs: mapped from the set of unlocked pack names
 */
class PackListProvider internal constructor(
    private val openRecentPackDispatcher: CategoryInputRelay,
    private val unlockedPacksDispatcher: UnlockedPacksStore
) : () -> Observable<PacksViewState> {
    override fun invoke(): Observable<PacksViewState> {
        // Listed order is the order the three initial states are passed to Observable.just; keep IdleState
        // first if consumers rely on the sequence.
        val initialState = Observable.just(
            PacksViewState.IdleState,
            PacksViewState.EmptyState,
            PacksViewState.LoadingState
        )

        val recent = openRecentPackDispatcher.observeCategories().map(Companion::mapRecentPack)
        val unlocked = unlockedPacksDispatcher.unlockedPacks.map(Companion::mapUnlockedPacks)

        return Observable.merge(
            initialState,
            recent,
            unlocked
        )
    }

    companion object {
        /**
         * Unchecked cast: an emission that is not a PackCategoryInput throws ClassCastException
         * here rather than being skipped.
         */
        private fun mapRecentPack(value: Any): PacksViewState.PreviewState =
            RecentPackMapper(value as PackCategoryInput)

        /**
         * The cast checks only that the value is a Set; element types are erased, so a non-String
         * element fails later, when it is read as a String.
         */
        private fun mapUnlockedPacks(value: Any): PacksViewState.UnlockedState =
            UnlockedPacksMapper(value as Set<String>)
    }

    /**
     * Copies pack, categoryName and hasPremium one to one, with no defaults or filtering.
     */
    private object RecentPackMapper : (PackCategoryInput) -> PacksViewState.PreviewState {
        override fun invoke(input: PackCategoryInput): PacksViewState.PreviewState {
            return PacksViewState.PreviewState(
                packModel = input.pack,
                categoryName = input.categoryName,
                hasUserPremium = input.hasUserPremium
            )
        }
    }

    private object UnlockedPacksMapper : (Set<String>) -> PacksViewState.UnlockedState {
        override fun invoke(it: Set<String>): PacksViewState.UnlockedState {
            return PacksViewState.UnlockedState(it)
        }
    }
}
