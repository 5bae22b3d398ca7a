/*
 * Base ViewHolder that inflates its item layout into the parent without attaching it, and formats
 * string resources through the item view's context.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(
    parent: ViewGroup,
    @LayoutRes itemLayoutResId: Int
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(itemLayoutResId, parent, false)) {

    fun getString(@StringRes stringRes: Int, vararg formatArgs: Any?): String {
        return itemView.context.getString(stringRes, *formatArgs)
    }

}
