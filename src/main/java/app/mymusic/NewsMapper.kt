/*
 * Maps each reducer effect, together with the current view state, to at most one navigation or UI
 * event, returning null for effects that need none. Pack effects carry whether the pack's name is
 * among the state's academy packs. Error effects are wrapped in a typed exception and passed
 * through the error mapper. A records list yields an event only when the list grew.
 */
package app.mymusic

import app.model.PackModel
import app.navigation2.MyMusicEvent as Action
import app.navigation2.RecordsState as Effect
import app.navigation2.PlaybackState as NewsEvent
import app.navigation2.MyMusicViewState
import error.ErrorMapper
import app.errors2.PlaybackFailedException
import app.errors2.DeleteFailedException
import app.errors2.PreviewFailedException
import app.errors2.ShareFailedException
import mvi.ClickCallback3

class NewsMapper(
    private val errorHandler: ErrorMapper
) : ClickCallback3<Action, Effect, MyMusicViewState, NewsEvent?> {
    /**
     * Error effects are wrapped before mapping: ErrorState as a playback failure, RenameError (a
     * record's delete failed, MyMusicEpic.deleteRecord) as a delete failure, DeleteError (a pack
     * preview failed) as a preview failure and SaveError as a share failure.
     */
    override fun invoke(
        action: Action,
        effect: Effect,
        state: MyMusicViewState
    ): NewsEvent? = when (effect) {

        is Effect.PackDetailView -> NewsEvent.PlaybackReady(
            effect.pack,
            effect.rensaTroModel,effect.categoryName,
            isPackUnlocked(state,effect.pack),
            effect.withTutorialAnimation
        )

        is Effect.TutorialPack -> NewsEvent.PlaybackPaused(
                effect.pack,
                effect.categoryName,
                isPackUnlocked(state,effect.pack),
                effect.withTutorialAnimation
            )

        is Effect.PackPreview -> NewsEvent.PlaybackPreparing(effect.pack, effect.categoryName)

        is Effect.PackOpened -> NewsEvent.PlaybackRecording(effect.packId, effect.categoryName)

        is Effect.ErrorState -> NewsEvent.PlaybackError(errorHandler.mapError(
            PlaybackFailedException(effect.throwable)
        ))

        is Effect.RenameError -> NewsEvent.PlaybackError(errorHandler.mapError(
            DeleteFailedException(effect.throwable)
        ))

        is Effect.DeleteError -> NewsEvent.PlaybackError(errorHandler.mapError(
            PreviewFailedException(effect.throwable)
        ))

        is Effect.SaveError -> NewsEvent.PlaybackError(errorHandler.mapError(
            ShareFailedException(effect.throwable)
        ))

        is Effect.RecordsList -> checkLoadMore(state, effect)

        is Effect.PackLocked -> NewsEvent.PlaybackSeeking(effect.pack, effect.categoryName)

        is Effect.ShowTutorial -> NewsEvent.PlaybackIdle()

        is Effect.RecordTitled -> NewsEvent.PlaybackTitled(effect.title, effect.hint)

        is Effect.PromoDialog -> NewsEvent.TutorialDialog(
            effect.header,
            effect.desc,
            effect.btn,
            effect.url
        )

        else -> null
    }

    /**
     * Relies on oldRecordsCount holding the list size from before this RecordsList, which
     * PacksReducer stores when it applies the same effect. For example, old 3 and new 5 gives
     * PlaybackFinished, while 5 to 5 or 5 to 2 gives null.
     */
    private fun checkLoadMore(
        state: MyMusicViewState,
        effect: Effect.RecordsList
    ): NewsEvent? = if (state.oldRecordsCount < effect.records.size) {
        // Referenced without a constructor call, so every growth yields the same event value.
        NewsEvent.PlaybackFinished
    } else null

    /**
     * Matches by pack name, not id, against packsWithAcademy from the last CategoryContent effect.
     * The result fills the boolean slot of the ready and paused events, which NewsConsumer passes
     * on as the tutorial flag.
     */
    private fun isPackUnlocked(
        state: MyMusicViewState,
        packModel: PackModel
    ): Boolean {
        return packModel.name in state.packsWithAcademy
    }
}
