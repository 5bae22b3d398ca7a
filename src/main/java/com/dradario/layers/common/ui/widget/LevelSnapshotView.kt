package com.dradario.layers.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A level's thumbnail: the loop grid of the level, with the cells the level starts with filled.
 * Written from its callers (LevelSnapshotProvider, LevelDelegate, LevelLoaderView).
 */
class LevelSnapshotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** One filled cell of the grid. */
    data class Cell(val row: Int, val column: Int)

    private var cells: List<Cell> = emptyList()
    private val rect = RectF()
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33FFFFFF }
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }

    fun setCells(cells: List<Cell>) {
        this.cells = cells
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cellWidth = (width - paddingLeft - paddingRight).toFloat() / COLUMNS
        val cellHeight = (height - paddingTop - paddingBottom).toFloat() / ROWS
        if (cellWidth <= 0f || cellHeight <= 0f) return
        val gap = minOf(cellWidth, cellHeight) * GAP_FRACTION
        val radius = minOf(cellWidth, cellHeight) * RADIUS_FRACTION
        for (row in 0 until ROWS) {
            for (column in 0 until COLUMNS) {
                val left = paddingLeft + column * cellWidth
                val top = paddingTop + row * cellHeight
                rect.set(left + gap, top + gap, left + cellWidth - gap, top + cellHeight - gap)
                val paint = if (Cell(row, column) in cells) filledPaint else emptyPaint
                canvas.drawRoundRect(rect, radius, radius, paint)
            }
        }
    }

    private companion object {
        // The snapshots of LevelSnapshotProvider use rows 0..5 and columns 0..2.
        const val ROWS = 6
        const val COLUMNS = 3
        const val GAP_FRACTION = 0.08f
        const val RADIUS_FRACTION = 0.2f
    }
}
