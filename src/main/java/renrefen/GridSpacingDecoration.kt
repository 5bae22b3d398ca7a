/*
 * Sets the spacing around each cell of a grid list. Outer columns get the full side margin on
 * their outer edge, and inner edges get half the between-margin. Every row except the last also
 * gets a bottom gap.
 */
package renrefen

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import res.R

internal class GridSpacingDecoration(context: Context, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    private val horizontalMargin = context.resources.getDimensionPixelOffset(R.dimen.packs_details_horizontal_margin)
    private val verticalMargin = context.resources.getDimensionPixelOffset(R.dimen.packs_details_vertical_margin)
    private val halfBetweenMargin = context.resources.getDimensionPixelOffset(R.dimen.packs_details_between_margin) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // With no adapter attached, the method returns and keeps the offsets from the superclass
        // call.
        val itemCount = parent.adapter?.itemCount ?: return

        val itemPosition = parent.getChildAdapterPosition(view)
        val columnPosition = itemPosition % spanCount

        // Neighbouring columns each add half the between-margin, so the gap between them adds up
        // to the full margin. With spanCount 1, column 0 takes the first branch.
        when (columnPosition) {
            0 -> {
                outRect.left = horizontalMargin
                outRect.right = halfBetweenMargin
            }
            spanCount - 1 -> {
                outRect.left = halfBetweenMargin
                outRect.right = horizontalMargin
            }
            else -> {
                outRect.left = halfBetweenMargin
                outRect.right = halfBetweenMargin
            }
        }

        // Every row except the last one gets a bottom gap
        if (itemPosition / spanCount < (itemCount - 1) / spanCount) {
            // For example, with spanCount 2 and 5 items the last row index is (5-1)/2 = 2, so
            // items 0 to 3 get the gap and item 4 does not.
            outRect.bottom = verticalMargin
        }
    }

}
