package settings.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Simple spacing decoration. Adds desired spacing at the specific adapter position in the end of
 * this item view.
 */
class SpacingDecoration(
  val pos: Int,
  val offset: Int,
) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    // Only the view at adapter position pos gets the bottom offset; other items keep whatever
    // outRect already holds.
    if (parent.getChildAdapterPosition(view) == pos) {
      outRect.bottom = offset
    }
  }
}
