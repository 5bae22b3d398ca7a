/*
 * Lets DiffUtil match pack rows by packId and treat them as unchanged while star counts and the
 * current flag match. A change only to title, cover or type does not trigger a rebind. Rows that
 * are not packs never count as equal.
 */
package congratulations

import androidx.recyclerview.widget.DiffUtil
import congrats.CongratsRensaTroModel

internal class PackDiffCallback : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        if (oldItem is CongratsRensaTroModel && newItem is CongratsRensaTroModel) {
            return oldItem.starsCount == newItem.starsCount &&
                   oldItem.totalStarsCount == newItem.totalStarsCount &&
                   oldItem.isCurrent == newItem.isCurrent
        }
        return false
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            oldItem is CongratsRensaTroModel &&
            newItem is CongratsRensaTroModel &&
            oldItem.packId == newItem.packId
}
