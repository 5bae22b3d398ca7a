package app.composition.mapper

import app.music.MusicCategoryUiModel
import app.music.RecordUiModel
import app.navigation2.MyMusicViewState
import pack.ui.RensaTroModel
import record.RecordModel

/**
 * A function type, so an instance can be passed wherever a state-to-model mapper is expected.
 */
internal class StateToUiMapper : (MyMusicViewState) -> MusicCategoryUiModel {

    override fun invoke(state: MyMusicViewState): MusicCategoryUiModel {
        return MusicCategoryUiModel(
            categoryName = state.categoryModel.categoryTitle,
            packs = state.categoryModel.packs.map { pack -> pack.toCompositionItem(state) },
            recordUiModels = state.records.map { track -> toTrackItem(track, state.playingRecordId == track.recordId) }
        )
    }

    private fun toTrackItem(it: RecordModel, isPlaying: Boolean) = RecordUiModel(
        recordId = it.recordId,
        recordName = it.title,
        durationMs = it.durationMs,
        isPlaying = isPlaying,
        coverUrl = it.coverUrl,
        mediaPath = it.mediaPath
    )
}
