/*
 * Lets DiffUtil match level rows by id and describe their changes as a LevelPayload, which
 * LevelDelegate uses to redraw only the status or rating.
 */
package app.academy.levels

import academy.map.ui2.LevelUiModel
import androidx.recyclerview.widget.DiffUtil

internal class LevelDiffCallback : DiffUtil.ItemCallback<Any>() {

    /**
     * Only name, stars and status are compared; a change in any other field, such as
     * snapshotCells, leaves the row without a rebind.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem is LevelUiModel && newItem is LevelUiModel &&
            oldItem.levelName == newItem.levelName &&
            oldItem.starsCount == newItem.starsCount &&
            oldItem.status == newItem.status
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return oldItem is LevelUiModel && newItem is LevelUiModel && oldItem.id == newItem.id
    }

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        return when {
            // Null requests a full bind, as when only levelName changed.
            oldItem !is LevelUiModel || newItem !is LevelUiModel -> null

            oldItem.starsCount != newItem.starsCount &&
                oldItem.status != newItem.status -> LevelPayload.BOTH

            oldItem.starsCount != newItem.starsCount -> LevelPayload.RATING

            oldItem.status != newItem.status -> LevelPayload.STATUS

            else -> null
        }
    }
}
