/*
 * Derives grid sizes from density-scaled dp constants and from one cell size fitted to a height.
 * Fixed sizes are set at construction, while handSize and the sizes built on it are recomputed
 * from cellSize on every read.
 */
package app.loop.view

import android.content.Context
import app.ui.util.dpToPx
import util.BottomSheetUtils

class CellMetrics(context: Context) {

    companion object {
        const val DEFAULT_CELL_SIZE = 50f
        const val DEFAULT_CELL_WIDTH = 24f
    }

    val headerHeight = context.dpToPx(72f)
    val gap = context.dpToPx(3f)
    val padding = context.dpToPx(6f)
    val slotSize = context.dpToPx(50f)
    val largeSize = context.dpToPx(104f)

    /**
     * This stays -1 until fitCellSize runs, so every derived size is meaningless before that call.
     */
    var cellSize: Float = -1f

    fun fitCellSize(maxHeight: Float, verticalCellsCount: Int) {
        val h = maxHeight - 9 * gap - headerHeight
        // Fits (count + 1) cell heights plus one cell width into h; for example, h = 600 and count
        // = 3 give 30000 / 224 ≈ 133.9 before normalizing.
        cellSize = BottomSheetUtils.normalizeSize(
            (h * DEFAULT_CELL_SIZE) / ((verticalCellsCount + 1) * DEFAULT_CELL_SIZE + DEFAULT_CELL_WIDTH)
        )
    }

    // A cell is DEFAULT_CELL_WIDTH / DEFAULT_CELL_SIZE as wide as it is tall.
    val cellWidth get() = handSize

    val handSize get() = BottomSheetUtils.normalizeSize((cellSize * DEFAULT_CELL_WIDTH) / DEFAULT_CELL_SIZE)

    val handleSize get() = handSize / 1.5f

    val trackWidth get() = handSize * 4 + 3 * gap

    val itemSize get() = handSize
}
