/*
 * Builds the whole category screen model from one state snapshot. The title comes from the
 * category, each pack goes through toCompositionItem, and each record becomes a track row. The
 * mapper holds no state, so its result depends only on the argument.
 */
package app.composition.mapper

import app.music.MyMusicUiModel as MusicCategoryUiModel
import app.music.RecordUiModel
import app.navigation2.MyMusicState as MyMusicViewState
import pack.ui.RensaTroModel
import record.RecordModel

internal class StateToUiMapper : (MyMusicViewState) -> MusicCategoryUiModel {

    override fun invoke(state: MyMusicViewState): MusicCategoryUiModel {
        return MusicCategoryUiModel(
            categoryTitle = state.categoryModel.name,
            packs = state.categoryModel.packs.map { pack -> pack.toCompositionItem(state) },
            records = state.records.map { track -> toTrackItem(track, state.playingRecordId == track.id) }
        )
    }

    /**
     * The caller decides isPlaying by comparing the record's id with the state's playingRecordId,
     * so a track shows as playing only when it matches that id.
     */
    private fun toTrackItem(it: RecordModel, isPlaying: Boolean) = RecordUiModel(
        id = it.id,
        title = it.title,
        durationMillis = it.durationMs,
        isPlaying = isPlaying,
        coverUrl = it.coverUrl,
        mediaUrl = it.mediaPath
    )
}
