/*
 * Adds spacing to RecyclerView items according to a chosen SpacingMode, and skips the last item
 * unless includeLastItem is set. getItemOffsets finds the adapter, compares the view's adapter
 * position to a cutoff, and passes the rect to applyOffsets, which writes only the edges that the
 * mode names.
 */
package app.academy.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
    private val mode: SpacingMode,
    private val includeLastItem: Boolean = false,
) : RecyclerView.ItemDecoration() {

    sealed class SpacingMode {
        class BottomSpacing(val spacing: Int) : SpacingMode()
        class RightSpacing(val spacing: Int) : SpacingMode()
        /**
         * The edges are mutable and start at 0, so the caller sets them after construction. An
         * edge left unset gives no offset.
         */
        class BottomRightSpacing : SpacingMode() {
            var bottom: Int = 0
            var right: Int = 0
        }

        class SideSpacing(val spacing: Int) : SpacingMode()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Without an adapter there is no item count to compare against, so no spacing is applied.
        val adapter = parent.adapter ?: return
        // Unless includeLastItem is set, the last item gets no spacing
        val lastIndex = if (includeLastItem) adapter.itemCount else adapter.itemCount - 1

        // For example, with itemCount 5 and includeLastItem false, lastIndex is 4, so positions 0
        // to 3 get spacing and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < lastIndex) {
            applyOffsets(outRect, mode)
        }
    }

    /**
     * Only the edges named by the mode are assigned. Every other edge of outRect is left as it
     * was.
     */
    fun applyOffsets(outRect: Rect, mode: SpacingMode) {
        if (mode is SpacingMode.BottomSpacing) { outRect.bottom = mode.spacing }
        else if (mode is SpacingMode.RightSpacing) { outRect.right = mode.spacing }
        else if (mode is SpacingMode.BottomRightSpacing) {
            outRect.bottom = mode.bottom
            outRect.right  = mode.right
        }
        else if (mode is SpacingMode.SideSpacing) {
            // Each item gets the same spacing on both sides, so two neighbouring items end up
            // twice that spacing apart.
            outRect.right = mode.spacing
            outRect.left = mode.spacing
        }
    }

}
