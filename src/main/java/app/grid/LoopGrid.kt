/*
 * Places loops on a track grid where each loop starts at one cell, keyed by GridMath.flatIndex,
 * and covers four consecutive columns of its row. loops holds each loop under its start key, keys
 * keeps those keys sorted, and keyByCell maps every covered cell back to the start key. Lookups by
 * any column of a loop therefore go through keyByCell, while start-cell checks read loops
 * directly. A move is a takeLoop followed by placeLoopAt: takeLoop remembers the removed loop, an
 * in-bounds placement forgets it, and an out-of-bounds one puts it back. Callbacks report
 * placements, removals, clears and the new loop count.
 */
package app.grid

import app.academy.FieldColumn
import app.academy.FieldLoop
import app.loop.model.LoopModel
import app.loop.model.SavedLoopModel
import app.track.GridMath
import java.util.TreeSet

/**
 * Управляет размещением лупов на сетке дорожки и поддерживает слоты (keys).
 */
class LoopGrid(
    private val cellHeight: Float,
    private val timelineCellHeight: Float,
    private val cellMargin: Float,
    private val loopWidth: Float,
    private val rowsCount: Int
) {
    private val loops: HashMap<Int, FieldLoop> = HashMap()
    /**
     * Sorted ascending, so lastLoop is the loop with the largest start key.
     */
    val keys: MutableSet<Int> = TreeSet()
    /**
     * Each of the four cells a loop covers maps to that loop's start key; putLoop writes all four
     * together and removeLoopKey erases all four together.
     */
    private val keyByCell = HashMap<Int, Int>()

    /**
     * Set only by takeLoop and cleared by placeLoopAt, removeLoopAt and clear, so
     * restoreLastRemoved can only bring back the latest taken loop that no later placement or
     * removal has superseded.
     */
    private var lastRemoved: Pair<Int, FieldLoop>? = null
    /**
     * Set by placeLoopAt when the placed model is previewing, and cleared by resetFixed.
     */
    private var fixedLoop: FieldLoop? = null

    /**
     * This is the same map instance as loops behind a read-only type, so it reflects later changes
     * rather than holding a snapshot.
     */
    val loopsView: Map<Int, FieldLoop> = loops

    val lastLoop: FieldLoop?
        get() = keys.lastOrNull()?.let(loops::get)

    var onLoopPlaced: ((Int, Int, LoopModel) -> Unit)? = null
    var onLoopMoved: ((Int, Int) -> Unit)? = null
    var onClear: (() -> Unit)? = null
    var onLoopCountChanged: ((Int) -> Unit)? = null

    /** Переключить настройки лупа (fade/volume) */
    fun setFade(
        rowNumber: Int,
        columnNumber: Int,
        fade: LoopModel.FadeType,
        volumeLevel: Float,
    ) {
        val flatIndex = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        // Looks up by the start key only, so a column inside a loop's span but not its first does
        // nothing; no callback fires.
        val innerLoop = loops[flatIndex] ?: return
        val model = innerLoop.model.copy(fadeType = fade, volumeLevel = volumeLevel)
        loops[flatIndex] = innerLoop.copy(model = model)
    }

    /** Добавляет или перезаписывает луп и привязывает к его ключу четыре ячейки начиная с указанной колонки. */
    fun putLoop(
        loop: FieldLoop,
        key: Int,
        rowNumber: Int,
        columnNumber: Int,
    ) {
        loops[key] = loop
        keys.add(key)
        // The caller must pass the row and column the key was built from, otherwise the four
        // covered cells point at the wrong place.
        for (offset in 0 until 4) {
            val cellKey = GridMath.flatIndex(columnNumber + offset, rowNumber, rowsCount)
            keyByCell[cellKey] = key
        }
    }

    /** Очищает все лупы и сбрасывает последний удалённый луп. */
    fun clear() {
        loops.clear()
        keys.clear()
        keyByCell.clear()
        lastRemoved = null
        onClear?.invoke()
        // Listeners always receive a count of 0 here.
        onLoopCountChanged?.invoke(loops.size)
    }

    /** Забирает луп из ячейки, соответствующей индексу колонки. */
    fun takeLoopAt(
        columns: Array<FieldColumn>,
        columnIndex: Int,
        rowNumber: Int,
    ): FieldLoop? {
        // columnIndex indexes the timeline columns array and must be in range. Its column number
        // is then resolved through keyByCell, so any of the four covered cells finds the loop.
        val columnNumber: Int = columns[columnIndex].number
        val flatIndex = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        val key: Int? = keyByCell[flatIndex]
        return key?.let(::takeLoop)
    }

    /**
     * Removes the loop stored under the given key and remembers it, so it can be restored
     * when the next placement is out of bounds.
     */
    fun takeLoop(key: Int): FieldLoop? {
        val removed = loops[key] ?: return null
        // The loop is remembered before removal so a failed placement can restore it; a key with
        // no loop returns null and leaves lastRemoved unchanged.
        lastRemoved = key to removed
        // Row and column are rebuilt from the key, so removeLoopKey clears the four cells starting
        // at the loop's own column. Only onLoopMoved fires here, not onLoopCountChanged.
        val rowNumber = GridMath.rowOf(key, rowsCount)
        val columnNumber = GridMath.columnOf(key, rowNumber, rowsCount)
        removeLoopKey(key, rowNumber, columnNumber)
        onLoopMoved?.invoke(rowNumber, columnNumber)
        return removed
    }

    /** Возвращает луп, занимающий ячейку под указанной колонкой таймлайна. */
    fun getLoopAtColumn(
        columns: Array<FieldColumn>,
        columnIndex: Int,
        rowNumber: Int,
    ): FieldLoop? {
        val columnNumber: Int = columns[columnIndex].number
        val key: Int? = keyByCell[GridMath.flatIndex(columnNumber, rowNumber, rowsCount)]
        return key?.let(loops::get)
    }

    fun getLoops(): Collection<FieldLoop> = loops.values

    fun getLastRemoved(): FieldLoop? = lastRemoved?.second

    fun getLoop(key: Int): FieldLoop? = loops[key]

    fun getLoopAtCell(
        columnNumber: Int,
        rowNumber: Int,
    ): FieldLoop? {
        val key: Int? = keyByCell[GridMath.flatIndex(columnNumber, rowNumber, rowsCount)]
        return key?.let(loops::get)
    }

    fun findLoopInRange(
        columnNumber: Int,
        rowNumber: Int,
    ): FieldLoop? {
        // Checks start keys, not keyByCell, so it finds a loop that begins in this column or one
        // of the next three. For example, a query at 8 finds a loop starting at 10 but not one
        // starting at 6, even though that loop covers 8.
        for (offset in 0 until 4) {
            val key = GridMath.flatIndex(columnNumber + offset, rowNumber, rowsCount)
            val loop = loops[key]
            if (loop != null) return loop
        }
        return null
    }

    fun isSpaceFree(
        columnNumber: Int,
        rowNumber: Int,
    ): Boolean {
        // A loop is four columns wide, so a start within three columns on either side would
        // overlap: with a loop at 10, column 13 is not free but column 14 is.
        for (offset in 0 until 4) {
            val leftKey = GridMath.flatIndex(columnNumber - offset, rowNumber, rowsCount)
            val rightKey = GridMath.flatIndex(columnNumber + offset, rowNumber, rowsCount)
            if (loops[leftKey] != null || loops[rightKey] != null) {
                return false
            }
        }
        return true
    }

    fun resetFixed(
        columnNumber: Int,
        rowNumber: Int,
    ) {
        val key = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        // Clears the preview flag on the loop starting at the given cell and on the remembered
        // fixed loop, then forgets the fixed loop; loops that are not previewing are left as they
        // are.
        loops[key]?.let { existing ->
            if (existing.model.isPreviewing) {
                loops[key] =
                    existing.copy(
                        model = existing.model.copy(isPreviewing = false),
                    )
            }
        }
        fixedLoop?.let { existing ->
            val fixedKey = GridMath.flatIndex(existing.columnNumber, existing.rowNumber, rowsCount)
            loops[fixedKey]?.let { current ->
                if (current.model.isPreviewing) {
                    loops[fixedKey] =
                        current.copy(
                            model = current.model.copy(isPreviewing = false),
                        )
                }
            }
            fixedLoop = null
        }
    }

    fun fixLoopAt(
        columnNumber: Int,
        rowNumber: Int,
    ) {
        val key = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        // Only marks the model as previewing and does not set fixedLoop, so resetFixed reaches
        // this loop only through the coordinates passed to it.
        loops[key]?.let { existing ->
            loops[key] =
                existing.copy(
                    model = existing.model.copy(isPreviewing = true),
                )
        }
    }

    /**
     * Builds the loop but does not store it, so callers still need putLoop or restoreLoop. Loops
     * built here are always marked fixed, and rows past rowsCount - 1 or columns outside 0 through
     * 236 give null.
     */
    fun createLoop(model: SavedLoopModel): Pair<Int, FieldLoop>? = run {
        val rowNumber: Int = model.rowNumber
        val columnNumber: Int = model.columnNumber
        if (rowNumber <= rowsCount - 1 &&
            columnNumber in 0..236
        ) {
            val key = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
            val left = GridMath.cellTop(columnNumber, timelineCellHeight, cellMargin)
            val top = GridMath.cellOffset(rowNumber, cellHeight, timelineCellHeight, cellMargin)
            key to
                    FieldLoop(
                        virtualXStartPos = left,
                        virtualXEndPos = left + loopWidth,
                        yPos = top,
                        model = model.model,
                        columnNumber = columnNumber,
                        rowNumber = rowNumber,
                        isFixed = true,
                    )
        } else {
            null
        }
    }

    /**
     * Размещает луп по указанным координатам без анимации. При неудаче восстанавливает ранее
     * удалённый луп.
     */
    fun placeLoopAt(
        rowNumber: Int,
        columnNumber: Int,
        loopModel: LoopModel,
        isFixed: Boolean,
    ) {
        if (rowNumber <= rowsCount - 1 &&
            columnNumber in 0..236
        ) {
            val flatIndex = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
            val left = GridMath.cellTop(columnNumber, timelineCellHeight, cellMargin)
            val top = GridMath.cellOffset(rowNumber, cellHeight, timelineCellHeight, cellMargin)
            val loop =
                FieldLoop(
                    virtualXStartPos = left,
                    virtualXEndPos = left + loopWidth,
                    yPos = top,
                    model = loopModel,
                    columnNumber = columnNumber,
                    rowNumber = rowNumber,
                    isFixed = isFixed,
                )
            // A previewing model becomes the fixed loop that resetFixed later clears.
            if (loopModel.isPreviewing) {
                fixedLoop = loop
            }
            // A successful drop consumes the pending take, so a later out-of-bounds placement
            // cannot restore a loop that has already been moved.
            lastRemoved = null
            putLoop(loop, flatIndex, rowNumber, columnNumber)
            onLoopPlaced?.invoke(rowNumber, columnNumber, loopModel)
            onLoopCountChanged?.invoke(loops.size)
        } else {
            restoreLastRemoved()
        }
    }

    /** Возвращает ранее удалённый луп обратно в указанный слот, если место свободно. */
    fun restoreLoop(
        key: Int,
        loop: FieldLoop,
    ) {
        // Silently skipped when any loop starts within three columns, and no callback fires either
        // way.
        if (isSpaceFree(loop.columnNumber, loop.rowNumber)) {
            putLoop(loop, key, loop.rowNumber, loop.columnNumber)
        }
    }

    /** Удаляет луп из нужной колонки/строки. */
    fun removeLoopAt(
        columnNumber: Int,
        rowNumber: Int,
    ) {
        // After an explicit removal, restoreLastRemoved cannot bring the loop back.
        lastRemoved = null
        removeLoopKey(GridMath.flatIndex(columnNumber, rowNumber, rowsCount), rowNumber, columnNumber)
        onLoopMoved?.invoke(rowNumber, columnNumber)
        onLoopCountChanged?.invoke(loops.size)
    }

    fun removeLoopKey(
        key: Int,
        rowNumber: Int,
        columnNumber: Int,
    ) {
        // columnNumber must be the loop's start column; any other column clears cells belonging to
        // a different span.
        loops.remove(key)
        keys.remove(key)
        for (offset in 0 until 4) {
            val cellKey = GridMath.flatIndex(columnNumber + offset, rowNumber, rowsCount)
            keyByCell.remove(cellKey)
        }
    }

    fun restoreLastRemoved() {
        // lastRemoved stays set after restoring, and putLoop reuses the stored key, so a repeat
        // call writes the same loop again; with nothing stored this does nothing.
        lastRemoved?.let { (storedKey, storedLoop) ->
            putLoop(storedLoop, storedKey, storedLoop.rowNumber, storedLoop.columnNumber)
            onLoopPlaced?.invoke(storedLoop.rowNumber, storedLoop.columnNumber, storedLoop.model)
            onLoopCountChanged?.invoke(loops.size)
        }
    }
}
