/*
 * Shows a fixed list of items as checkable rows and tracks which positions are selected, in either
 * multi-choice or single-choice mode. Row clicks are wired when a holder attaches to the window
 * and removed when it detaches. Each click updates the selected-position set, reports the selected
 * items through the callback, and requests a partial rebind with the selection payload so that
 * only the checked state changes. Holders come from the supplied factory over one shared layout,
 * and subclasses fill the text and icon in bind.
 */
package app.onboarding5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import resources.R

class MultiChoiceAdapter<T : Any>(
    private val items: List<T>,
    private val singleSelection: Boolean = false,
    private val onSelectedItemsChange: (List<T>) -> Unit,
    private val getViewHolder: (View) -> MultiChoiceViewHolder<T>,
) : RecyclerView.Adapter<MultiChoiceAdapter.MultiChoiceViewHolder<T>>() {

    /**
     * Holds indices into items, not item values; the callback sees items in this set's insertion
     * order.
     */
    private val selectedPositions: MutableSet<Int> = mutableSetOf()

    fun notifySelectionChanged() {
        // Maps positions back to items; an empty selection reports an empty list.
        onSelectedItemsChange(selectedPositions.map { number: Int -> items[number] })
    }

    fun isSelected(position: Int): Boolean = position in selectedPositions

    override fun onBindViewHolder(holder: MultiChoiceViewHolder<T>, position: Int) {
        holder.bind(items[position], isSelected(position))
    }

    override fun onBindViewHolder(
        holder: MultiChoiceViewHolder<T>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // A selection payload only refreshes the checked state
        if ("PAYLOAD_SELECTED" in payloads) {
            holder.setChecked(isSelected(position))
        } else {
            // Any other payload, or none at all, falls back to the full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiChoiceViewHolder<T> {
        val itemView: View =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_multi_choice_view_holder, parent, false)
        // The factory decides the concrete holder type; viewType is ignored, so every row uses the
        // same layout.
        return getViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    override fun onViewAttachedToWindow(holder: MultiChoiceViewHolder<T>) {
        holder.itemView.setOnClickListener { v: View ->
            val layoutPosition: Int = holder.getLayoutPosition()
            if (isSelected(layoutPosition)) {
                selectedPositions.remove(layoutPosition)
            } else {
                // In single-choice mode the previous pick is cleared and its row refreshed, so at
                // most one position stays selected; with 2 selected, clicking 5 unchecks 2 and
                // then checks 5.
                if (singleSelection) {
                    val lastSelectedPosition: Int? = selectedPositions.firstOrNull()
                    selectedPositions.clear()
                    if (lastSelectedPosition != null) {
                        notifyItemChanged(lastSelectedPosition, "PAYLOAD_SELECTED")
                    }
                }
                selectedPositions.add(layoutPosition)
            }
            // Runs after the set reflects the click and before the clicked row is refreshed.
            notifySelectionChanged()
            notifyItemChanged(layoutPosition, "PAYLOAD_SELECTED")
        }
    }

    override fun onViewDetachedFromWindow(holder: MultiChoiceViewHolder<T>) {
        // Dropping the listener stops detached holders from handling clicks until they attach
        // again.
        holder.itemView.setOnClickListener(null)
    }

    abstract class MultiChoiceViewHolder<T : Any>(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title: TextView =
            itemView.findViewById(R.id.tv_multi_choice_item_text)
        val icon: ImageView =
            itemView.findViewById(R.id.iv_multi_choice_item_icon)
        private val checkmark: ImageView =
            itemView.findViewById(R.id.iv_multi_choice_item_checkmark)

        abstract fun bind(arg: T, isSelected: Boolean)

        /**
         * Sets both the view's selected state and the checkmark's visibility, so the two always
         * agree.
         */
        fun setChecked(value: Boolean) {
            itemView.setSelected(value)
            checkmark.setVisibility(if (value) View.VISIBLE else View.GONE)
        }
    }
}
