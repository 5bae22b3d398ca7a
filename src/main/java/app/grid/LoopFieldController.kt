/*
 * Tracks a horizontally scrolling grid of loops: how far the field has scrolled, where the
 * playhead cursor sits, a ring of recycled column slots, and a loop being dragged.
 * setupFieldLayout creates the lateinit state and the geometry, and setupTimeline then sets the
 * cursor bounds, so both must run before most other calls. Playback goes from resumeAnimation to
 * startAnimation, which primes beatDispatcher and the per-row playing models and then builds a
 * time animator. Its frame callback moves the cursor through dragBy until playEndPosition.
 * Placement and move events from loop storage pass through the two inner callbacks, which update
 * fixed-storage overlap counts before reaching the listeners.
 */
package app.grid

import android.animation.Animator
import app.academy.FieldColumn
import app.academy.FieldLoop
import app.academy.toRelativeColumn
import app.loop.color.TickCounter as BeatDispatcher
import app.grid.AnimatedLoopGrid as FieldLoopGrid
import app.grid.TimelineState as FieldState
import app.loop.model.LoopModel
import app.loop.model.SavedLoopModel
import app.loop.view.AnimationFactory
import app.loop.view.CellMetrics as GridSizesCalculator
import app.track.GridMath
import com.dradario.layers.feature.composition.ui.widget.CompositionFieldView
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Controller for loop field interactions and animation
 */
class LoopFieldController internal constructor(
    private val beatDispatcher: BeatDispatcher,
) {

    /**
     * Listeners stored by the setOn... methods and invoked here with ?., so a null listener only
     * skips that notification. onRefresh, onModelCountChanged and onRepeatChanged are also copied
     * into storage by setupFieldLayout, so setting them after that call does not reach storage.
     */
    private var onRowChanged: ((Int) -> Unit)? = null
    private var onPlayingChanged: ((Boolean) -> Unit)? = null
    private var onColumnsChanged: ((IntArray) -> Unit)? = null
    private var onBoundaryReached: ((Boolean) -> Unit)? = null
    private var onRefresh: (() -> Unit)? = null
    private var onModelCountChanged: ((Int) -> Unit)? = null
    private var onRepeatChanged: ((Boolean) -> Unit)? = null
    private var onFinished: (() -> Unit)? = null

    private var fieldWidth: Float = 0f

    private var fieldHeight: Float = 0f

    /**
     * Taken from sizesCalculator.cellWidth in setupFieldLayout, which also uses the same value for
     * topOffset.
     */
    private var cellWidth: Float = 0f

    /**
     * cellWidth + padding, the distance from one column start to the next; getTimelineColumn
     * divides absolute positions by it.
     */
    private var columnStride: Float = 0f

    private var cellHeight: Float = 0f

    private var topOffset: Float = 0f

    private var padding: Float = 0f

    /**
     * Taken from trackWidth. The sum cellGap + padding is the distance unit that updateTiming
     * converts into time.
     */
    private var cellGap: Float = 0f

    /**
     * Largest allowed scrollOffset, fullWidth - fieldWidth; scrollHorizontal clamps to it.
     */
    private var maxScroll: Float = 0f

    /**
     * fullWidth minus four strides; a dragged loop's x plus scrollOffset is pulled back so it
     * never passes this value.
     */
    private var rightEdge: Float = 0f

    /**
     * Half the field width. While scrolling, the cursor parks here and the field moves underneath
     * it.
     */
    private var centerPoint: Float = 0f

    /**
     * Scroll offset past which a rightward move lets the cursor leave the center, because the
     * field is close to maxScroll.
     */
    private var leftScrollLimit: Float = 0f

    /**
     * Scroll offset below which a leftward move lets the cursor leave the center, because the
     * field is near its left end.
     */
    private var leftThreshold: Float = 0f

    private var verticalLimit: Float = 0f

    /**
     * Cursor offset that places the playhead (offset + timelineWidth) at padding; set in
     * setupTimeline and 0 until then.
     */
    private var minPosition: Float = 0f

    /**
     * Largest cursor offset, which keeps the playhead a padding inside the right edge of the
     * field.
     */
    private var rightLimit: Float = 0f

    /**
     * Milliseconds per step, from updateTiming.
     */
    private var stepDuration: Long = 0L

    /**
     * Multiplier that turns an absolute position into the index reported to onRowChanged.
     */
    private var ticksPerUnit: Float = 0f

    /**
     * Pixels the cursor advances per millisecond of animation time.
     */
    private var speedPerMs: Float = 0f

    /**
     * Upper cap for getMaxTimelineOffset: the cursor position at the far end of the scrolled
     * field.
     */
    private var maxOffset: Float = 0f

    /**
     * Non-null once startAnimation has built an animator. Cancel paths and the end of a
     * non-repeating playback set it back to null.
     */
    private var runningAnimator: Animator? = null

    private var timelineWidth: Float = 0f

    /**
     * Last index sent to onRowChanged, so updateCurrentIndex reports only changes.
     */
    private var currentIndex: Int = 0

    /**
     * -999 means no column is marked. startLoopAnimation stores its column + 4 and clearSelection
     * restores -999.
     */
    var lastTouchedColumn: Int = -999
        private set

    private var rowCount = DEFAULT_ROW_COUNT

    /**
     * One entry per row with the loop's relative column under the playhead, or -1 when the cell is
     * empty. It is sized for nine rows, so getRowCount() must stay at nine or fewer for
     * updateColumnStates.
     */
    var columnIndices: IntArray = IntArray(9) { -1 }
        private set

    /**
     * Guards state creation in setupFieldLayout, so later layout passes keep the existing columns
     * and loop storage.
     */
    var initialized: Boolean = false

    /**
     * Created only in setupFieldLayout. Any member that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var state: FieldState

    /**
     * The same instance stays wired into loop storage. setOnLoopClickListener only swaps its inner
     * listener, so storage never needs rewiring.
     */
    private var clickCallback: LoopClickCallback = LoopClickCallback(null)

    private var loopChangedCallback: LoopChangedCallback = LoopChangedCallback(null)

    /**
     * Slot index of the column under the playhead x (offset + padding + timelineWidth), or -1 when
     * no slot pair spans it.
     */
    val currentColumnIndex: Int
        get() = findColumnIndex(state.currentOffset + padding + timelineWidth, columns)

    /**
     * Detaches the placement and count hooks while placing in bulk, so restored loops trigger no
     * click forwarding or overlap increments. It then reattaches them and reports savedModels.size
     * once.
     */
    fun restoreModels(savedModels: List<SavedLoopModel>) {
        state.loopStorage.onLoopPlaced = null
        state.loopStorage.onLoopCountChanged = null
        savedModels.forEach { savedModel ->
            state.loopStorage.placeLoopAt(savedModel.rowNumber, savedModel.columnNumber, savedModel.model, false)
        }
        state.loopStorage.onLoopPlaced = clickCallback
        state.loopStorage.onLoopCountChanged = onModelCountChanged
        onModelCountChanged?.invoke(savedModels.size)
    }

    /**
     * -1, meaning no slot under the playhead, maps to column 0.
     */
    fun getColumnNumber(startColumnIndex: Int): Int {
        return if (startColumnIndex == -1) {
            INITIAL_COLUMN
        } else {
            columns[startColumnIndex].number
        }
    }

    /**
     * After filling fixed storage, scrolls by the gap to the last loop plus one and then back by
     * one. Unless clamped, scrollOffset ends at lastLoop.virtualXStartPos - padding; for example,
     * from 0 with a start of 500 and padding 10 it goes to 491, then to 490.
     */
    fun restoreFieldLoops(savedModels: List<SavedLoopModel>) {
        savedModels.forEach { savedModel ->
            state.fixedLoopStorage.placeLoop(savedModel.rowNumber, savedModel.columnNumber, savedModel.model, true)
        }
        val lastLoop = state.fixedLoopStorage.lastLoop
        if (lastLoop != null) {
            val positionLimit = lastLoop.virtualXStartPos - getScrollOffset() - padding + 1f
            scrollHorizontal(positionLimit)
            scrollHorizontal(-1f)
        }
    }

    /**
     * Cursor offset that puts the playhead at slot x. When no slot is found (-1), timelineWidth is
     * returned instead.
     */
    fun getColumnOffset(startColumnIndex: Int): Float {
        return if (startColumnIndex == -1) {
            timelineWidth
        } else {
            columns[startColumnIndex].xPos - timelineWidth
        }
    }

    /**
     * For each row, looks up the loop covering columnNumber and records its model and relative
     * column, or null and -1 when the cell is empty.
     */
    fun updateColumnStates(columnNumber: Int) {
        repeat(getRowCount()) { row ->
            val visibleLoop = state.loopStorage.getLoopAtCell(columnNumber, row)
            state.playingModels[row] = visibleLoop?.model
            columnIndices[row] = if (visibleLoop != null) visibleLoop.toRelativeColumn(columnNumber) else -1
        }
    }

    fun clearCurrentLoop() {
        state.currentLoop = null
    }

    fun putFieldLoop(key: Int, fieldLoop: FieldLoop) {
        state.loopStorage.putLoop(fieldLoop, key, fieldLoop.rowNumber, fieldLoop.columnNumber)
    }

    /**
     * Walks the row in steps of four columns, following each loop found there until a free index
     * turns up or MAX_INDEX_LIMIT is passed; x keeps the start of the last loop found. For
     * example, with loops at 10, 14 and 18, the model is placed at 22 if the loop at 18 satisfies
     * x + cellGap <= rightEdge.
     */
    fun appendLoop(originalLoop: FieldLoop) {
        val row = originalLoop.rowNumber
        val model = originalLoop.model
        var index = originalLoop.columnNumber + 4
        var x = originalLoop.virtualXStartPos
        var current: FieldLoop? = state.loopStorage.findLoopInRange(index, row)
        while (current != null && index <= MAX_INDEX_LIMIT) {
            val loop = current
            index = loop.columnNumber + 4
            x = loop.virtualXStartPos
            current = state.loopStorage.findLoopInRange(index, row)
        }
        if (x + (cellGap + padding) <= rightEdge + padding) {
            state.loopStorage.placeLoopAt(row, index, model, false)
            // A new loop can extend the end of playback, so the end position is recomputed.
            state.playEndPosition = getMaxTimelineOffset()
        }
    }

    fun startLoopAnimation(row: Int, column: Int, onUpdate: () -> Unit, onEnd: () -> Unit) {
        // Marks the column four past the given one.
        lastTouchedColumn = column + 4
        state.fixedLoopStorage.startLoopAnimation(row, column, onUpdate, onEnd)
    }

    fun updateFade(row: Int, column: Int, fade: LoopModel.FadeType, volumeLevel: Float) {
        state.loopStorage.setFade(row, column, fade, volumeLevel)
    }

    fun removeLoop(loop: FieldLoop) {
        state.loopStorage.removeLoopAt(loop.columnNumber, loop.rowNumber)
        // Removing the last loop shortens playback, so the end position is recomputed.
        state.playEndPosition = getMaxTimelineOffset()
    }

    /**
     * Takes the loop under the point off the field to be moved; a drop that fails puts it back.
     */
    fun findPlayableLoopAt(xPos: Float, yPos: Float): FieldLoop? {
        // A miss on either axis returns null and leaves storage untouched.
        val xIndex = findColumnIndex(xPos, columns)
        val yIndex = getRowFromY(yPos)
        return if (xIndex != -1 && yIndex != -1) {
            state.loopStorage.takeLoopAt(columns, xIndex, yIndex)
        } else {
            null
        }
    }

    fun notifyStopped() {
        reset()
        // reset leaves runningAnimator alone, so this reports whether an animator still exists.
        onPlayingChanged?.invoke(runningAnimator != null)
    }

    fun getVolumeLevels(): Map<Int, Float> {
        return state.fixedLoopStorage.alphaByKey
    }

    /**
     * Returns the cursor, the scroll and every column slot to the starting layout. It then
     * restarts beatDispatcher and the row states at column 0, and sends onRowChanged(0) even if
     * the index was already 0.
     */
    fun reset() {
        state.currentOffset = minPosition
        state.scrollOffset = 0f
        state.currentLoop = null
        currentIndex = 0
        onRowChanged?.invoke(0)
        repeat(columns.size) { i ->
            val column = columns[i]
            column.xPos = getColumnX(i)
            column.number = getInitialColumnIndex(i)
        }
        beatDispatcher.startFrom(0)
        updateColumnStates(0)
    }

    fun getCellHeight(): Float {
        return cellHeight
    }

    fun restoreOrDefault(restored: Float?, defaultValue: Float): Float {
        // The -999 sentinel counts as missing, the same as null.
        return if (restored != null && restored != NULL_FLOAT) restored else defaultValue
    }

    fun getPadding(): Float {
        return padding
    }

    fun restartAnimation(onUpdate: () -> Unit) {
        // Acts only while an animator exists: it ends that animator and resumes from the cursor's
        // current column.
        if (runningAnimator != null) {
            runningAnimator?.end()
            runningAnimator = null
            resumeAnimation(onUpdate)
        }
    }

    fun getCurrentLoop(): FieldLoop? {
        return state.currentLoop
    }

    fun setCurrentLoop(loop: FieldLoop) {
        state.currentLoop = loop
    }

    val columns: Array<FieldColumn>
        get() = state.columns

    fun setOnRefreshListener(block: (() -> Unit)?) {
        onRefresh = block
    }

    fun getTimelineColumn(): Int {
        // Absolute playhead position divided into strides; for example, offset 100, scroll 200,
        // timelineWidth 20 and stride 64 give floor(320/64) = 5.
        return floor((state.currentOffset + state.scrollOffset + timelineWidth) / columnStride).toInt()
    }

    fun setOnRowChangeListener(block: ((Int) -> Unit)?) {
        onRowChanged = block
    }

    val currentModel: LoopModel?
        get() = state.currentModel

    fun setOnBoundaryListener(block: ((Boolean) -> Unit)?) {
        onBoundaryReached = block
    }

    fun getCurrentLoopX(): Float {
        return state.currentLoopX
    }

    fun setOnRepeatListener(block: ((Boolean) -> Unit)?) {
        onRepeatChanged = block
    }

    fun getCurrentLoopY(): Float {
        return state.currentLoopY
    }

    fun setOnLoopClickListener(block: ((Int, Int, LoopModel) -> Unit)?) {
        clickCallback.listener = block
    }

    fun getVerticalLimit(): Float {
        return verticalLimit
    }

    fun setOnLoopChangeListener(block: ((Int, Int) -> Unit)?) {
        loopChangedCallback.listener = block
    }

    val lastFixedLoop: FieldLoop?
        get() = state.fixedLoopStorage.lastLoop

    fun setOnModelCountListener(block: ((Int) -> Unit)?) {
        onModelCountChanged = block
    }

    val loops: Collection<FieldLoop>
        get() = state.fixedLoopStorage.loops

    fun setOnFinishedListener(block: (() -> Unit)?) {
        onFinished = block
    }

    val loopKeys: Set<Int>
        get() = state.loopStorage.keys

    fun setOnPlayingListener(block: ((Boolean) -> Unit)?) {
        onPlayingChanged = block
    }

    fun getStepDuration(): Long {
        return stepDuration
    }

    fun setOnColumnsChangedListener(block: ((IntArray) -> Unit)?) {
        onColumnsChanged = block
    }

    fun findLoopAt(xPos: Float, yPos: Float): FieldLoop? {
        // Unlike findPlayableLoopAt, this only reads the loop and does not take it out of storage.
        val xIndex = findColumnIndex(xPos, columns)
        val yIndex = getRowFromY(yPos)
        return if (xIndex != -1 && yIndex != -1) {
            state.loopStorage.getLoopAtColumn(columns, xIndex, yIndex)
        } else {
            null
        }
    }

    fun getLoopByKey(key: Int): FieldLoop? {
        return state.loopStorage.getLoop(key)
    }

    fun startMovingModel(xPos: Float, yPos: Float, model: LoopModel) {
        // Sets the model before moving it, because moveCurrentModel clamps the position that later
        // calls such as clampRightBound act on.
        state.currentModel = model
        moveCurrentModel(xPos, yPos)
    }

    fun getCellGap(): Float {
        return cellGap
    }

    fun fixLoop(loop: FieldLoop) {
        state.loopStorage.fixLoopAt(loop.columnNumber, loop.rowNumber)
    }

    val allLoops: Collection<FieldLoop>
        get() = state.loopStorage.getLoops()

    fun stopAnimation() {
        runningAnimator?.cancel()
        runningAnimator = null
        state.isPlaying = false
    }

    fun getModels(): Map<Int, FieldLoop> {
        return state.loopStorage.loopsView
    }

    fun clearModel() {
        state.currentModel = null
    }

    fun resetFixedLoop(loop: FieldLoop) {
        state.loopStorage.resetFixed(loop.columnNumber, loop.rowNumber)
    }

    val models: Array<LoopModel?>
        get() = state.playingModels

    fun placeLoop(rowIndex: Int, numberToPut: Int) {
        // A negative or occupied target puts back the loop last taken from storage. Otherwise
        // currentModel must be set, or the !! throws.
        if (numberToPut < 0 || !state.loopStorage.isSpaceFree(numberToPut, rowIndex)) {
            state.loopStorage.restoreLastRemoved()
        } else {
            val movedModel = state.currentModel!!
            state.loopStorage.placeLoopAt(rowIndex, numberToPut, movedModel, false)
        }
    }

    fun setPlayAllowed(isAllowed: Boolean) {
        state.isAllowedToDragLoop = isAllowed
    }

    fun getRowCount(): Int {
        return rowCount
    }

    fun setSwitchAllowed(isAllowed: Boolean) {
        state.isAllowedToScroll = isAllowed
    }

    fun getCurrentOffset(): Float {
        return state.currentOffset
    }

    fun wrapColumns(deltaX: Float) {
        // The slots form a ring one columnSpan wide. A slot pushed left of -cellWidth wraps to the
        // right end and its number rises by the slot count; one pushed past threshold wraps left
        // and its number falls. For example, with 5 slots, cellWidth 50 and padding 10, a slot at
        // -40 moved by 20 lands at -60, then at 240, and gains 5.
        val columnSpan = (cellWidth + padding) * columns.size
        val threshold = columnSpan - (cellWidth + padding)
        repeat(columns.size) { i ->
            var xPos = columns[i].xPos - deltaX
            if (xPos < -cellWidth) {
                columns[i].number += columns.size
                xPos += columnSpan
            } else if (xPos > threshold) {
                columns[i].number -= columns.size
                xPos -= columnSpan
            }
            columns[i].xPos = xPos
        }
    }

    fun getScrollOffset(): Float {
        return state.scrollOffset
    }

    /**
     * Scrolls the field; returns false when the offset was clamped at a bound or could not move.
     */
    fun scrollHorizontal(originalDeltaX: Float): Boolean {
        // Outward moves at a bound are refused at once. A move that would cross 0 or maxScroll is
        // shortened to land exactly on it and returns false; for example, with maxScroll 1000,
        // scroll 990 and delta 30, it moves 10.
        if (isAtHorizontalBound(originalDeltaX)) return false
        var adjustedDelta = originalDeltaX
        var moved = false
        val nextOffset = state.scrollOffset + adjustedDelta
        if (state.scrollOffset > 0f && nextOffset < 0f) {
            adjustedDelta = -state.scrollOffset
        } else if (state.scrollOffset <= maxScroll && nextOffset > maxScroll) {
            adjustedDelta = maxScroll - state.scrollOffset
        } else {
            moved = true
        }
        state.scrollOffset += adjustedDelta
        wrapColumns(adjustedDelta)
        return moved
    }

    fun moveCurrentModel(x: Float, y: Float) {
        var correctedX = x
        val rightBound = rightEdge
        val newOffset = getScrollOffset() + x
        // x is relative to the field; a leftward x is dropped to 0 while scrollOffset is at its
        // left end.
        if (x < 0f && getScrollOffset() <= 0f) {
            correctedX = 0f
        } else if (newOffset >= rightBound) {
            correctedX -= newOffset - rightBound
        }
        state.currentLoopX = correctedX
        // The cell must fit fully inside the field height, so y is kept within 0 to fieldHeight -
        // cellHeight.
        val limit = fieldHeight - cellHeight
        state.currentLoopY = if (y > limit) limit else if (y < 0f) 0f else y
    }

    fun setPreviewing(isPreviewing: Boolean) {
        val current = currentModel
        if (current != null) {
            // The model is replaced with a copy that has the new flag; nothing happens without a
            // current model.
            state.currentModel = current.copy(isPreviewing = isPreviewing)
        }
    }

    fun setupFieldLayout(
        fieldWidth: Float,
        fieldHeight: Float,
        sizesCalculator: GridSizesCalculator,
        savedState: CompositionFieldView.SavedState?,
    ) {
        this.fieldWidth = fieldWidth
        cellWidth = sizesCalculator.cellWidth
        cellHeight = sizesCalculator.cellSize
        padding = sizesCalculator.gap
        topOffset = sizesCalculator.cellWidth
        cellGap = sizesCalculator.trackWidth
        this.fieldHeight = fieldHeight
        // One extra slot beyond the ceiling of the visible count lets wrapColumns recycle a slot
        // without leaving a gap. For example, width 1000 with stride 100 gives 11 slots.
        columnStride = cellWidth + padding
        val baseColumns = ceil(fieldWidth / columnStride).toInt()
        val totalColumns = baseColumns + 1

        // The virtual field is BASE_COLUMNS strides plus a padding; for example, stride 100 and
        // padding 10 give 24010, so maxScroll is 23010 and rightEdge is 23610.
        val fullWidth = BASE_COLUMNS * columnStride + padding
        maxScroll = fullWidth - fieldWidth
        rightEdge = fullWidth - 4 * columnStride
        verticalLimit = this.fieldHeight - sizesCalculator.headerHeight - cellHeight
        centerPoint = fieldWidth / 2f
        // With width 1000 and padding 10, leftThreshold is 500 / 1.2 - 10 ≈ 406.7, and
        // leftScrollLimit mirrors it from maxScroll.
        leftThreshold = centerPoint / SCROLL_SENSITIVITY - padding
        leftScrollLimit = maxScroll - leftThreshold

        val savedScrollOffset = restoreOrDefault(savedState?.scrollY, 0f)
        rowCount = savedState?.rowCount ?: rowCount

        if (!initialized) {
            val initialColumns = Array(totalColumns) { index ->
                FieldColumn(getColumnX(index), getInitialColumnIndex(index))
            }
            // Both storages get the row count as it stands now, so setRowCount should come before
            // the first layout.
            state = FieldState(
                initialColumns,
                0f,
                padding,
                LoopGrid(cellHeight, topOffset, padding, cellGap, getRowCount()),
                FieldLoopGrid(cellHeight, topOffset, padding, cellGap, getRowCount()),
                false,
                0f,
                arrayOfNulls<LoopModel>(9),
                false,
                true,
                true,
                null,
                -1f,
                -1f,
                null,
            )
            initialized = true
        }
        // scrollAll moves the cursor as well as the field, to bring back a saved scroll.
        if (savedScrollOffset != 0f) {
            scrollAll(savedScrollOffset)
        }

        // Rewired on every call, so storage picks up the listeners current at this moment.
        state.loopStorage.onLoopPlaced = clickCallback
        state.loopStorage.onLoopMoved = loopChangedCallback
        state.loopStorage.onClear = onRefresh
        state.loopStorage.onLoopCountChanged = onModelCountChanged
        state.fixedLoopStorage.overlapListener = onRepeatChanged
    }

    fun clampHorizontalScroll(x: Float) {
        var correctedDeltaX = x
        val rightBound = rightEdge
        val newOffset = getScrollOffset() + correctedDeltaX

        // Refuses leftward moves at the left scroll end, and keeps the previous currentLoopX
        // whenever the new offset would fall below 0 or reach rightEdge.
        if (x < 0f && getScrollOffset() <= 0f) {
            correctedDeltaX = 0f
        } else if (newOffset < 0f) {
            correctedDeltaX = state.currentLoopX
        } else if (newOffset >= rightBound) {
            correctedDeltaX = state.currentLoopX
        }
        state.currentLoopX = correctedDeltaX
    }

    fun hasLoops(): Boolean {
        return loops.isNotEmpty()
    }

    fun setVerticalScroll(y: Float) {
        val limit = fieldHeight - cellHeight
        state.currentLoopY = if (y > limit) limit else if (y < 0f) 0f else y
    }

    fun snapToColumn() {
        val scrollX = state.currentLoopX
        val rowY = state.currentLoopY
        val isMovingLeft = scrollX < 0f
        // Near the left margin, a drop left of padding snaps to padding.
        val shouldAdjustMargin = getScrollOffset() < padding && scrollX < padding
        val alignedX = when {
            // A drop left of the field is shifted by cellGap + padding before snapping; updateLoop
            // then subtracts four from the column number.
            isMovingLeft -> scrollX + cellGap + padding
            shouldAdjustMargin -> padding
            else -> scrollX
        }
        val targetColumn = findNearestColumn(alignedX, columns)
        val targetRow = getRowAtY(rowY)
        updateLoop(targetColumn, targetRow, isMovingLeft)
    }

    val isPlaying: Boolean
        get() = state.isAllowedToDragLoop

    fun computeClampedOffset(deltaX: Float, forceMove: Boolean): Float {
        // A forced move is capped only at rightLimit. Otherwise a cursor left of center is capped
        // at center, and once at center it stays there.
        return if (forceMove) {
            (state.currentOffset + deltaX).coerceAtMost(rightLimit)
        } else if (getCurrentOffset() < centerPoint) {
            (state.currentOffset + deltaX).coerceAtMost(centerPoint)
        } else {
            centerPoint
        }
    }

    fun dragBy(deltaX: Float) {
        // At a scroll bound the field cannot move, so the cursor itself travels up to rightLimit.
        // Otherwise the cursor advances until center and the field scrolls after that.
        if (isAtHorizontalBound(deltaX)) {
            state.currentOffset = computeClampedOffset(deltaX, true)
        } else {
            val targetOffset = computeClampedOffset(deltaX, false)
            if (targetOffset < centerPoint) {
                state.currentOffset = targetOffset
            } else {
                scrollHorizontal(deltaX)
            }
            // Scrolling can push a dragged loop past rightEdge, so it is clamped again here.
            clampRightBound()
        }
        // The absolute position is scrollOffset + offset - padding.
        updateCurrentIndex(state.scrollOffset + state.currentOffset - padding)
    }

    fun updateLoop(columnIndex: Int, rowIndex: Int, isOutFromVisibleBounds: Boolean) {
        if (columnIndex != -1 && rowIndex != -1) {
            val loopNumber = if (!isOutFromVisibleBounds) {
                columns[columnIndex].number
            } else {
                columns[columnIndex].number - 4
            }
            // The key is flattened from the column and row by the row count, and existing loops
            // are found by it.
            val key = GridMath.flatIndex(loopNumber, rowIndex, getRowCount())
            if (state.loopStorage.getLoop(key) != null) {
                // Clears the target cell first, so placeLoop finds the space free.
                state.loopStorage.removeLoopAt(loopNumber, rowIndex)
            }
            placeLoop(rowIndex, loopNumber)
        } else {
            state.loopStorage.restoreLastRemoved()
        }
    }

    fun isPrepared(): Boolean {
        return state.isAllowedToScroll
    }

    fun scrollAll(deltaX: Float): Boolean {
        // Both calls are evaluated before the ||, so the field and the cursor each move even when
        // the other does not.
        val fieldMoved = scrollHorizontal(deltaX)
        val timelineMoved = moveTimeline(deltaX)
        return fieldMoved || timelineMoved
    }

    fun getProgressPercent(): Int {
        val total = allLoops.size
        val completed = loops.size
        // For example, with 10 loops in storage, 8 fixed loops and 6 matches: the extras are 10 -
        // 8 = 2, giving (6 - 2) / 8 * 100 = 50. With no fixed loops the result is 100, and a
        // negative result becomes 0.
        val pending = state.fixedLoopStorage.countMatchingLoops(allLoops)
        val playedWithoutExtras = total - completed
        val extraPlayed = playedWithoutExtras.takeIf { it > 0 } ?: 0
        return if (completed != 0) {
            ((pending - extraPlayed).toFloat() / completed * 100).roundToInt()
                .coerceAtLeast(0)
        } else {
            100
        }
    }

    fun isCurrentLoop(loop: FieldLoop): Boolean {
        val current = state.currentLoop
        return current != null && current.columnNumber == loop.columnNumber && current.rowNumber == loop.rowNumber
    }

    fun setRepeat(isRepeat: Boolean) {
        state.isRepeatEnabled = isRepeat
    }

    fun clearPlayback() {
        state.fixedLoopStorage.clearAll()
    }

    fun isLastRemoved(fieldLoop: FieldLoop): Boolean {
        val lastRemovedModel = state.loopStorage.getLastRemoved()
        return lastRemovedModel != null && lastRemovedModel.columnNumber == fieldLoop.columnNumber && lastRemovedModel.rowNumber == fieldLoop.rowNumber
    }

    fun setRowCount(rowCount: Int) {
        this.rowCount = rowCount
    }

    fun clearAll() {
        state.loopStorage.clear()
        state.playEndPosition = getMaxTimelineOffset()
        state.currentModel = null
        state.currentLoop = null
        stopAnimation()
    }

    fun isAtHorizontalBound(deltaX: Float): Boolean {
        // True only when the move points outward at an edge; && binds before ||.
        return state.scrollOffset <= 0f && deltaX < 0f || state.scrollOffset >= maxScroll && deltaX > 0f
    }

    fun updateTiming(sampleRate: Int, length: Float) {
        // rate and length must be non-zero. For example, a rate of 44100, length 88200 and a unit
        // of 50 give stepDuration 2000 ms, ticksPerUnit 0.04 and speedPerMs 0.025, so one unit
        // takes one step.
        val ticksPerLength = length / (cellGap + padding)
        val rate = sampleRate.toFloat()
        stepDuration = (length * MILLIS_IN_SECOND / rate).roundToLong()
        ticksPerUnit = ticksPerLength / rate
        speedPerMs = (cellGap + padding) * rate / length / MILLIS_IN_SECOND
    }

    fun clearSelection() {
        lastTouchedColumn = -999
        state.fixedLoopStorage.clearPending()
    }

    fun isAtTimelineBound(deltaX: Float): Boolean {
        // Same pattern as isAtHorizontalBound, but for the cursor between minPosition and
        // rightLimit.
        return state.currentOffset <= minPosition && deltaX < 0f || state.currentOffset >= rightLimit && deltaX > 0f
    }

    fun updateCurrentIndex(currentPosition: Float) {
        // For example, position 100 with ticksPerUnit 0.04 gives ceil(4.0) = 4, which is sent only
        // if it differs from the last index.
        val targetIndex = ceil(currentPosition * ticksPerUnit).toInt()
        if (currentIndex != targetIndex) {
            currentIndex = targetIndex
            onRowChanged?.invoke(targetIndex)
        }
    }

    fun getInitialColumnIndex(columnIndex: Int): Int {
        // Slot i starts as column i - 1, so slot 0 is column -1, just left of the view.
        return columnIndex - 1
    }

    fun hasAlphaFor(loop: FieldLoop): Boolean {
        return state.fixedLoopStorage.hasAlpha(loop.rowNumber, loop.columnNumber)
    }

    fun computeTargetOffset(deltaX: Float): Float {
        // Moves the cursor by 1.2 times delta. Rightward, it is capped at center until the scroll
        // passes leftScrollLimit, after which it moves freely; leftward mirrors this, with center
        // and leftThreshold.
        val leftBound = state.scrollOffset
        return if (deltaX > 0f) {
            if (getCurrentOffset() < centerPoint) {
                (state.currentOffset + deltaX * SCROLL_SENSITIVITY).coerceAtMost(centerPoint)
            } else if (leftBound > leftScrollLimit) {
                state.currentOffset + deltaX * SCROLL_SENSITIVITY
            } else {
                centerPoint
            }
        } else {
            if (getCurrentOffset() > centerPoint) {
                (state.currentOffset + deltaX * SCROLL_SENSITIVITY).coerceAtLeast(centerPoint)
            } else if (leftBound < leftThreshold) {
                state.currentOffset + deltaX * SCROLL_SENSITIVITY
            } else {
                centerPoint
            }
        }
    }

    fun getColumnX(columnIndex: Int): Float {
        // Slot 0 sits at -cellWidth. For example, cellWidth 50 and padding 10 put slots at -50, 10
        // and 70.
        return (columnIndex - 1) * cellWidth + columnIndex * padding
    }

    fun hasCurrentModel(): Boolean {
        return state.currentModel != null
    }

    fun isSameLoopAt(loopModel: LoopModel, row: Int, column: Int): Boolean {
        return state.fixedLoopStorage.isSameLoopAt(loopModel, row, column)
    }

    val isRunning: Boolean
        get() = state.isPlaying

    /**
     * Moves the timeline; returns false when the offset was clamped at a bound or could not move.
     */
    fun moveTimeline(deltaX: Float): Boolean {
        // A move that crosses minPosition or rightLimit stops on the bound and returns false.
        if (isAtTimelineBound(deltaX)) return false
        var targetOffset = computeTargetOffset(deltaX)
        var moved = false
        if (state.currentOffset >= minPosition && targetOffset < minPosition) {
            targetOffset = minPosition
        } else if (state.currentOffset <= rightLimit && targetOffset > rightLimit) {
            targetOffset = rightLimit
        } else {
            moved = true
        }
        state.currentOffset = targetOffset
        updateCurrentIndex(state.scrollOffset + targetOffset - padding)
        return moved
    }

    fun isPendingAt(loop: FieldLoop): Boolean {
        return state.fixedLoopStorage.isPendingAt(loop.rowNumber, loop.columnNumber)
    }

    fun setupTimeline(timelineWidth: Float, savedState: CompositionFieldView.SavedState?) {
        // Uses padding, fieldWidth and maxScroll and writes state, so it must follow
        // setupFieldLayout.
        this.timelineWidth = timelineWidth
        minPosition = padding - timelineWidth
        rightLimit = fieldWidth - padding - timelineWidth
        maxOffset = maxScroll + fieldWidth - timelineWidth - padding
        state.currentOffset = restoreOrDefault(savedState?.scrollX, minPosition)
    }

    fun clampRightBound() {
        // Applies only while a model is being dragged.
        if (hasCurrentModel()) {
            val limit = rightEdge
            val sum = state.currentLoopX + getScrollOffset()
            if (sum >= limit) {
                state.currentLoopX = state.currentLoopX - (sum - limit)
            }
        }
    }

    fun normalizeVelocity(velocity: Float, maxFlingVelocity: Int): Float {
        // For example, velocity 4000 with a maximum of 8000 gives 100.
        return velocity / maxFlingVelocity * VELOCITY_THRESHOLD
    }

    /**
     * Per-frame step: advances the timeline by the elapsed time and stops or repeats at the end.
     */
    fun createFrameCallback(onUpdate: () -> Unit): (Long) -> Unit = { elapsed: Long ->
        if (getCurrentOffset() + getScrollOffset() >= state.playEndPosition) {
            // With repeat on, the timeline rewinds to the start while the animator keeps running,
            // and the segments start again as in startAnimation. Otherwise the animator is
            // cancelled and dropped before onFinished fires.
            if (state.isRepeatEnabled) {
                reset()
                // reset recomputed the row states for column 0, and they are published again here.
                onColumnsChanged?.invoke(columnIndices)
                onUpdate()
            } else {
                runningAnimator?.cancel()
                runningAnimator = null
                onFinished?.invoke()
            }
        } else {
            // elapsed is scaled by speedPerMs; for example, 16 ms at 0.025 moves 0.4 px through
            // dragBy.
            dragBy(speedPerMs * elapsed)
            onUpdate()
        }
    }

    fun toggleAnimation() {
        // The field is not cleared here, so the branch depends only on whether an animator had
        // been created.
        runningAnimator?.end()
        if (runningAnimator != null) {
            state.isPlaying = true
            onPlayingChanged?.invoke(false)
        } else {
            state.isPlaying = false
        }
    }

    fun findColumnIndex(xPos: Float, columns: Array<FieldColumn>): Int {
        // Checks each slot with its right neighbour, the last wrapping to the first, and returns
        // the first slot whose span contains xPos. For example, slots at -50, 10 and 70 with xPos
        // 30 give 1; no match gives -1.
        val columnCount = columns.size
        repeat(columnCount) { i ->
            val nextIndex = if (i + 1 >= columnCount) 0 else i + 1
            val currentX = columns[i].xPos
            val nextX = columns[nextIndex].xPos
            if (currentX <= xPos && xPos <= nextX) {
                return i
            }
        }
        return -1
    }

    fun resumeAnimation(onUpdate: () -> Unit) {
        val lastLoop = state.loopStorage.lastLoop
        val startX = state.currentOffset + padding + timelineWidth
        val startIndex = findColumnIndex(startX, columns)
        val desiredX = getColumnOffset(startIndex)
        val currentX = state.scrollOffset + desiredX
        val endSpacePosition = getMaxTimelineOffset()
        // With no loops there is nothing to play: the boundary listener gets true and no animator
        // is made.
        if (lastLoop == null) {
            onBoundaryReached?.invoke(true)
            runningAnimator = null
            return
        }
        state.playEndPosition = endSpacePosition
        clearSelection()
        val roundedCurrentX = currentX.roundToInt()
        val roundedEnd = endSpacePosition.roundToInt()
        val roundedStartX = startX.roundToInt()
        val roundedFieldWidth = fieldWidth.roundToInt()
        // Resume from the current column only while it lies before the end and inside the visible field
        if (roundedCurrentX < roundedEnd && roundedStartX < roundedFieldWidth) {
            state.currentOffset = desiredX
            startAnimation(startIndex, onUpdate)
        } else {
            // Out of range, so it rewinds to the start and plays from the slot under the playhead
            // after the rewind.
            notifyStopped()
            val correctedIndex = currentColumnIndex
            val correctedOffset = getColumnOffset(correctedIndex)
            state.currentOffset = correctedOffset
            startAnimation(correctedIndex, onUpdate)
        }
    }

    fun findNearestColumn(xPos: Float, columns: Array<FieldColumn>): Int {
        // Same pair scan as findColumnIndex, but returns the closer end; a tie goes to the left
        // slot. For example, 10 and 70 with xPos 45 give the right slot.
        val columnCount = columns.size
        repeat(columnCount) { i ->
            val nextIndex = if (i + 1 >= columnCount) 0 else i + 1
            val currentX = columns[i].xPos
            val nextX = columns[nextIndex].xPos
            if (xPos in currentX..nextX) {
                return if (xPos - currentX > nextX - xPos) nextIndex else i
            }
        }
        return -1
    }

    fun handleAnimationCancel() {
        state.isPlaying = false
        lastTouchedColumn = -999
        onBoundaryReached?.invoke(true)
    }

    fun getMaxTimelineOffset(): Float {
        // With no loops this is padding - timelineWidth, which equals minPosition; it is never
        // above maxOffset.
        val lastX = state.loopStorage.lastLoop?.virtualXEndPos ?: 0f
        val calculated = lastX + padding - timelineWidth
        return if (calculated > maxOffset) maxOffset else calculated
    }

    fun handleAnimationEnd() {
        state.isPlaying = false
        onBoundaryReached?.invoke(false)
    }

    fun getRowFromY(yPos: Float): Int {
        val gridY = (yPos - topOffset - padding) / (cellHeight + padding)
        // Above the first row gives -1; there is no lower limit on rows, and truncation picks the
        // row.
        return if (gridY < 0f) {
            -1
        } else {
            gridY.toInt()
        }
    }

    fun startAnimation(startColumnIndex: Int, onUpdate: () -> Unit) {
        // Order matters: the dispatcher and row states are set for the start column and published
        // before the animator exists.
        val columnNumber = getColumnNumber(startColumnIndex)
        beatDispatcher.startFrom(columnNumber)
        updateColumnStates(columnNumber)
        onColumnsChanged?.invoke(columnIndices)
        val frameCallback = createFrameCallback(onUpdate)
        runningAnimator = AnimationFactory.createTimeAnimator(frameCallback, { handleAnimationEnd() }, { handleAnimationCancel() })
        state.isPlaying = true
    }

    fun getRowAtY(yPos: Float): Int {
        // Rounds to the nearest row and treats -1 as row 0; smaller values pass through.
        val rawRow = ((yPos - topOffset) / (cellHeight + padding)).roundToInt()
        return if (rawRow == -1) 0 else rawRow
    }

    fun findSavedLoop(savedModel: SavedLoopModel): Pair<Int, FieldLoop>? {
        return state.loopStorage.createLoop(savedModel)
    }

    private companion object {
        /**
         * Used until setupFieldLayout reads a saved rowCount or setRowCount changes it.
         */
        private const val DEFAULT_ROW_COUNT = 7

        private const val INITIAL_COLUMN = 0

        /**
         * Virtual field width in strides, from which maxScroll and rightEdge come.
         */
        private const val BASE_COLUMNS = 240

        private const val SCROLL_SENSITIVITY = 1.2f

        private const val MILLIS_IN_SECOND = 1000f

        private const val VELOCITY_THRESHOLD = 200

        /**
         * Highest column index appendLoop keeps searching at.
         */
        private const val MAX_INDEX_LIMIT = 236

        /**
         * Sentinel that restoreOrDefault treats as no saved value.
         */
        private const val NULL_FLOAT = -999f
    }

    /**
     * Invoked by loop storage when a loop is placed. It recomputes the end of playback and counts
     * the overlap before forwarding to the listener.
     */
    inner class LoopClickCallback(var listener: ((Int, Int, LoopModel) -> Unit)?) : (Int, Int, LoopModel) -> Unit {

        override fun invoke(row: Int, column: Int, model: LoopModel) {
            state.playEndPosition = getMaxTimelineOffset()

            state.fixedLoopStorage.incrementOverlap(row, column)
            this.listener?.invoke(row, column, model)
        }
    }

    /**
     * Invoked when storage moves a loop. It removes one overlap count and any pending mark for the
     * cell, then forwards to the listener.
     */
    inner class LoopChangedCallback(var listener: ((Int, Int) -> Unit)?) : (Int, Int) -> Unit {

        override fun invoke(row: Int, column: Int) {
            state.fixedLoopStorage.decrementOverlap(row, column)
            state.fixedLoopStorage.removePending(row, column)
            this.listener?.invoke(row, column)
        }
    }
}
