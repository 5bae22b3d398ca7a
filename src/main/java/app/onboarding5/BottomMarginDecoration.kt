/*
 * Gives the last item of a RecyclerView extra bottom spacing, read from a dimension resource;
 * other items keep the offsets the base class set.
 */
package app.onboarding5

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import resources.R

object BottomMarginDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // With seven items only position 6 matches; with no adapter the count falls back to 1, so
        // position 0 counts as last.
        val position: Int = parent.getChildAdapterPosition(view)
        // Extra space below the last item only
        if (position == (parent.getAdapter()?.getItemCount() ?: 1) - 1) {
            outRect.bottom =
                view.getResources()
                    .getDimensionPixelSize(R.dimen.multi_choice_pages_bottom_item_margin)
        }
    }
}
