package app.mymusic

import app.navigation2.Effect
import app.navigation2.MyMusicViewState
import app.util.parsePackIds

/**
 * The when has no else, so every new Effect subtype needs a branch here before this compiles.
 */
class PacksReducer : (MyMusicViewState, Effect) -> MyMusicViewState {
    /**
     * Playing and sharing exclude each other, since starting one resets the other to -1. SaveError
     * and SharingFinished clear only sharing, and PremiumRequired clears only playing.
     */
    override fun invoke(state: MyMusicViewState, effect: Effect): MyMusicViewState {
        // A record id of -1 means that no record is in that role
        return when (effect) {
            is Effect.CategoryContent -> {
                // Only these three fields change. Records and record ids stay as they were.
                state.copy(
                    categoryModel = effect.categoryModel(),
                    packsWithAcademy = effect.packNamesWithAcademy(),
                    hasUserPremium = effect.hasUserPremium()
                )
            }
            is Effect.RecordsList -> {
                // Keeps the previous list size so NewsMapper can tell whether the list grew.
                state.copy(
                    records = effect.records(),
                    oldRecordsCount = state.records.size
                )
            }
            is Effect.PlayingRecord -> state.copy(playingRecordId = effect.recordId(), sharingRecordId = -1)
            is Effect.LoadingState,
            is Effect.PlaybackFinished,
            is Effect.PlaybackCompleted,
            is Effect.DeleteError,
            is Effect.RenameError,
            is Effect.PlaybackInterrupted -> state.copy(playingRecordId = -1)
            is Effect.PlaybackRecording,
            is Effect.PlaybackReady,
            is Effect.PlaybackPaused,
            is Effect.PlaybackStopped -> state.copy(playingRecordId = -1, sharingRecordId = -1)
            is Effect.SaveError -> state.copy(sharingRecordId = -1)
            is Effect.SharingRecord -> state.copy(playingRecordId = -1, sharingRecordId = effect.recordId())
            is Effect.SharingFinished -> state.copy(sharingRecordId = -1)
            is Effect.AllStopped,
            is Effect.RecordOpened -> state.copy(playingRecordId = -1, sharingRecordId = -1)
            is Effect.NoChange -> state
            is Effect.PackUnlocked -> state.copy(
                unlockedPackIds = effect.unlockedPacks().parsePackIds()
            )
            is Effect.UnlockedPacks -> state.copy(
                unlockedPackIds = effect.unlockedPacks().parsePackIds()
            )
            is Effect.EditingRecord -> state.copy(editingRecordId = effect.recordId())
            is Effect.EditingFinished -> state.copy(editingRecordId = -1)
            is Effect.PremiumRequired -> state.copy(playingRecordId = -1)
        }
    }
}
