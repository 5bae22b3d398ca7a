package app.track

/**
 * Pixel / grid arithmetic of the track timeline.
 *
 * Every value here is a pure function of its inputs.
 */
object GridMath {

    /**
     * Index of a cell in a column-major layout: [rowsCount] cells per
     * column, columns appended one after another, so the first [rowsCount]
     * cells are column 0.
     */
    fun flatIndex(columnNumber: Int, rowNumber: Int, rowsCount: Int): Int {
        // Example: column 2, row 1, 4 rows per column gives 9.
        return columnNumber * rowsCount + rowNumber
    }

    /** Top edge of the timeline cell at [keyOffset]. */
    fun cellTop(keyOffset: Int, timelineCellHeight: Float, cellMargin: Float): Float {
        // Example: offset 2, height 10, margin 1 gives 2 * 11 + 1 = 23.
        return keyOffset * (timelineCellHeight + cellMargin) + cellMargin
    }

    /** Top edge of the cell at [keyOffset], placed below the timeline cell. */
    fun cellOffset(keyOffset: Int, cellHeight: Float, timelineCellHeight: Float, cellMargin: Float): Float {
        return keyOffset * (cellHeight + cellMargin) + timelineCellHeight + cellMargin
    }

    /** Column number a layout position belongs to: (key - row) / rowsCount. */
    fun columnOf(key: Int, row: Int, rowsCount: Int): Int {
        // Example: key 9, row 1, 4 rows per column gives column 2; a zero rowsCount throws.
        return (key - row) / rowsCount
    }

    /** Row number a layout position belongs to: key % rowsCount. */
    fun rowOf(key: Int, rowsCount: Int): Int {
        return key % rowsCount
    }
}
