/*
 * Compares RecordUiModel items in a mixed list for DiffUtil: identity by id, contents by full
 * equality, plus a playing-state-only payload. Any pair that isn't two RecordUiModels never
 * matches.
 */
package records.ui

import androidx.recyclerview.widget.DiffUtil
import app.music.RecordUiModel

class RecordDiffCallback : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem is RecordUiModel && newItem is RecordUiModel && oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem is RecordUiModel && newItem is RecordUiModel && oldItem.id == newItem.id
    }

    // When everything but the playing state is unchanged, a partial rebind is enough
    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        return if (oldItem is RecordUiModel && newItem is RecordUiModel &&
            isSameRecord(oldItem, newItem)
        ) {
            PlaybackPayload.IS_PLAYING
        } else null
    }

    /**
     * isPlaying is not compared here, so a change in that field alone still returns true and
     * yields the partial payload.
     */
    private fun isSameRecord(oldItem: RecordUiModel, newItem: RecordUiModel): Boolean {
        return oldItem.title == newItem.title &&
                oldItem.durationMillis == newItem.durationMillis &&
                oldItem.coverUrl == newItem.coverUrl &&
                oldItem.mediaUrl == newItem.mediaUrl
    }
}
