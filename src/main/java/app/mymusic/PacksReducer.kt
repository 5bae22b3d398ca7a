/*
 * Reduces each effect into a new view state by copying the previous one. The when is an exhaustive
 * return expression over effect types, so an added effect type must be handled here before it
 * compiles. Effects that only trigger navigation return the state unchanged.
 */
package app.mymusic

import app.navigation2.RecordsState as Effect
import app.navigation2.MyMusicViewState
import app.util.parsePackIds

class PacksReducer : (MyMusicViewState, Effect) -> MyMusicViewState {
    /**
     * Errors, saves, cancels and loading end playback. Detail views, tutorial packs and empty
     * state end both playback and preview. PlayingStopped moves from playing to previewing
     * effect.id. Deletes end previewing, OpenedState ends renaming, and RecordTitled starts
     * renaming.
     */
    override fun invoke(state: MyMusicViewState, effect: Effect): MyMusicViewState {
        // A record id of -1 means that no record is in that role
        return when (effect) {
            is Effect.CategoryContent -> {
                // Replaces the category, the academy pack names and the premium flag together;
                // NewsMapper reads the academy names to decide the pack flag.
                state.copy(
                    categoryModel = effect.categoryModel,
                    packsWithAcademy = effect.packNamesWithAcademy,
                    hasUserPremium = effect.hasUserPremium
                )
            }
            is Effect.RecordsList -> {
                // Keeps the previous list size, e.g. 3 records replaced by 5 leaves
                // oldRecordsCount at 3, which NewsMapper compares against to detect growth.
                state.copy(
                    records = effect.records,
                    oldRecordsCount = state.records.size
                )
            }
            is Effect.PlayingRecord -> state.copy(playingRecordId = effect.id, previewingPackId = -1)
            is Effect.LoadingState,
            is Effect.ErrorState,
            is Effect.SavedState,
            is Effect.SaveError,
            is Effect.CancelledState,
            is Effect.RenameError -> state.copy(playingRecordId = -1)
            is Effect.PackDetailView,
            is Effect.TutorialPack,
            is Effect.EmptyState -> state.copy(playingRecordId = -1, previewingPackId = -1)
            is Effect.PlayingStopped -> state.copy(playingRecordId = -1, previewingPackId = effect.id)
            is Effect.DeletedState,
            is Effect.DeleteError -> state.copy(previewingPackId = -1)
            is Effect.OpenedState -> state.copy(renamedRecordId = -1)
            is Effect.PackLocked,
            is Effect.PackPreview,
            is Effect.PromoDialog,
            is Effect.ShowTutorial,
            is Effect.RecordSelected -> state
            is Effect.PackOpened -> state.copy(
                unlockedPackIds = effect.unlockedPacks.parsePackIds()
            )
            is Effect.UnlockedPacks -> state.copy(
                unlockedPackIds = effect.unlockedPacks.parsePackIds()
            )
            is Effect.RecordTitled -> state.copy(renamedRecordId = effect.recordId)
        }
    }
}
