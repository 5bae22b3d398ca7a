/*
 * Draws a horizontally scrolling grid of loop cells with a numbered header row, the placed loops,
 * any loop being dragged and a playback timeline, and turns touches into scrolling, flinging,
 * tapping and placing. Size changes run updateLayout, which fits the cell metrics, hands them to
 * the LoopFieldController and rebuilds the cached paths, shaders and icon bitmaps that onDraw and
 * dispatchDraw reuse on every frame. Loop, column, scroll and playback state lives in the
 * controller: the view reads it while drawing and forwards most public calls and listener setters
 * to it. Popup actions come back through fixed lambdas that call optional listeners and redraw.
 * Two offsets, the row count and the rock flag survive recreation in SavedState, which the next
 * layout pass uses once and then drops.
 */
package com.dradario.layers.feature.composition.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.dynamicanimation.animation.FlingAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import app.academy.FieldColumn
import app.academy.FieldLoop
import component.AppComponent
import app.grid.LoopFieldController
import app.loop.color.LoopColors
import app.loop.color.LoopLabels
import app.loop.color.TickCounter
import design.R
import app.loop.view.CellMetrics
import app.loop.view.LoopPreviewRenderer
import app.loop.view.SpringScaleAnimator
import app.loop.icon.LoopIconDrawer
import app.component3.ComponentInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import app.loop.model.LoopModel
import app.loop.model.SavedLoopModel
import app.loop.actions.LoopActionsPopup
import app.loop.actions.LoopTipType
import app.loop.actions.TextTipPopup
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import app.ui.util.getDrawableCompat
import app.ui.util.getThemeColor
import app.ui.util.getTypeface
import app.ui.util.spToPx
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Acts as its own GestureDetector listener, so gestureDetector below reports down, scroll, fling,
 * show-press and tap-up events back to the override methods of this class.
 */
class CompositionFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    // region Sub components
    private val viewMetrics: CellMetrics
    private val resourceProvider: LoopLabels
    private val eventBus: TickCounter
    private val loopsModel: LoopFieldController
    private val fieldRenderer: LoopPreviewRenderer
    // endregion

    init {
        // This init block runs before the property initializers further down, because Kotlin
        // initializes in declaration order, so viewMetrics is already set when fillPaint reads
        // viewMetrics.padding.
        val component = ComponentInjector.getComponent(this, AppComponent::class.java)
        viewMetrics = component.cellMetrics()
        resourceProvider = component.loopLabels()
        eventBus = component.tickCounter()
        loopsModel = component.loopFieldController()
        // On each tick the controller refreshes its column states for that beat index, then the
        // models array, the column indices and the beat go to beatUpdateListener; ticks are
        // ignored while the controller is not initialized.
        eventBus.listener = { beatIndex ->
            if (loopsModel.initialized) {
                loopsModel.updateColumnStates(beatIndex)
                val models = loopsModel.models
                val columnIndices = loopsModel.columnIndices
                beatUpdateListener?.invoke(models, columnIndices, beatIndex)
            }
        }
    }

    // region Colors
    private val surfaceColor = context.getThemeColor(R.attr.colorSurface)
    private val secondaryColor = context.getThemeColor(R.attr.colorSecondaryVariant)
    private val onSurfaceColor = context.getThemeColor(R.attr.colorOnSurface)
    private val onBackgroundColor = context.getThemeColor(R.attr.colorOnBackground)
    private val gradientCenterColor = context.getThemeColor(R.attr.colorOnBackground)
    /**
     * Side and edge colors for the timeline gradient; the edge color sits at both ends of the
     * gradient, so the timeline fades out at its left and right edges.
     */
    private val gradientSideColor = context.getColorCompat(R.color.white_03)
    private val gradientEdgeColor = context.getColorCompat(R.color.transparent)
    private val errorColor = context.getColorCompat(R.color.bean_red)
    private val errorSideColor = context.getColorCompat(R.color.bean_red_03)
    // endregion

    // region Dimensions
    private val dotRadius = context.dpToPx(2f)
    private val timelineWidth = context.dpToPx(7f)
    private val popupMargin = context.dpToPx(18f)
    /**
     * Shifts the dragged loop right by this amount and up by half of it in onShowPress, so it does
     * not sit exactly under the finger.
     */
    private val tapOffset = context.dpToPx(8f)
    private val insetSize = context.dpToPx(1f)
    private val loopGap = context.dpToPx(4f)
    /**
     * System maximum fling speed; the controller uses it to normalize each frame's velocity in
     * onFling.
     */
    private val maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    // endregion

    // region Drawing
    private lateinit var shaders: Map<LoopModel.Type, LinearGradient>
    /**
     * The corner effect rounds the corners of the header and cell rectangles using the same radius
     * as the loop round rect; drawColumnPath changes the color for one header cell and then
     * restores it.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = surfaceColor
        pathEffect = CornerPathEffect(viewMetrics.padding)
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Shared by column numbers and dots; its color is rewritten for every column from
     * getTextColor.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = onSurfaceColor
        textSize = context.spToPx(10f)
        typeface = context.getTypeface(R.font.noto_sans_medium)
    }
    /**
     * Both are rebuilt in buildTimelinePath; drawTimeline picks one of them on each frame.
     */
    private lateinit var defaultTimelineShader: Shader
    private lateinit var errorTimelineShader: Shader
    private val timelinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * columnPath and cellsPath are templates drawn at x 0; drawColumns copies them, shifted per
     * column, into timelineHeadPath and columnLinePath, so the templates are never moved.
     */
    private val columnPath = Path()
    private val timelineHeadPath = Path()
    private val cellsPath = Path()
    private val columnLinePath = Path()
    private val roundRectPath = Path()
    private val loopPath = Path()
    private val timelinePath = Path()
    /**
     * Only its width and height are read, to center labels and dots inside a header cell.
     */
    private val cellBounds = RectF()
    /**
     * Restored state waiting for the next updateLayout, which passes it to the controller and then
     * sets it back to null.
     */
    private var savedState: SavedState? = null
    // endregion

    // region Gesture
    private val gestureDetector = GestureDetectorCompat(context, this).apply { setIsLongpressEnabled(false) }
    private val gestureState = GestureState()
    // endregion

    // region Popups
    private var commonPopup: TextTipPopup? = null
    private var loopPopup: LoopActionsPopup? = null
    private var flingAnimator: FlingAnimation? = null
    // endregion


    // region Other
    private val popupHelper = LoopIconDrawer(context)
    /**
     * Passed to the renderer for every loop drawn; updateLayout replaces it with the saved value
     * when state is being restored.
     */
    private var isRockPack: Boolean = false
    /**
     * When true, updateLayout throws away any restored state, so the field lays out fresh.
     */
    private var isColdStart: Boolean = false
    // endregion

    // region Callbacks
    private var beatUpdateListener: ((Array<LoopModel?>, IntArray, Int) -> Unit)? = null
    private var startPreviewFromPopupLoopListener: ((FieldLoop) -> Unit)? = null
    private var editVolumeFromPopupLoopListener: ((FieldLoop) -> Unit)? = null
    private var duplicateFromPopupLoopListener: ((LoopModel) -> Unit)? = null
    private var deleteFromPopupLoopListener: ((LoopModel) -> Unit)? = null
    private var currentTimeChangedListener: ((Int) -> Unit)? = null
    private var fieldScrollListener: (() -> Unit)? = null
    private var fieldFlingListener: (() -> Unit)? = null

    /**
     * These callbacks keep one instance for the view's lifetime and are handed to every
     * LoopActionsPopup; each one calls the matching optional listener and then redraws.
     */
    private val duplicateLoopCallback: (LoopModel) -> Unit = { model ->
        duplicateFromPopupLoopListener?.invoke(model)
        invalidate()
    }
    private val editVolumeCallback: (FieldLoop) -> Unit = { loop ->
        editVolumeFromPopupLoopListener?.invoke(loop)
        invalidate()
    }
    /**
     * Also starts the popup helper's icon animation; toggleLoopSelection and resetPopupHelper
     * cancel it.
     */
    private val startPreviewCallback: (FieldLoop) -> Unit = { loop ->
        startPreviewFromPopupLoopListener?.invoke(loop)
        popupHelper.start()
        invalidate()
    }
    private val deleteLoopCallback: (LoopModel) -> Unit = { model ->
        deleteFromPopupLoopListener?.invoke(model)
        invalidate()
    }
    // endregion

    // region Loop animation
    private val postInvalidateAction: () -> Unit = { postInvalidateOnAnimation() }

    /**
     * One opaque icon bitmap per drawable loop type, built by rebuildBitmaps and recycled before
     * any rebuild; Invalid has no entry.
     */
    private val bitmaps = mutableMapOf<LoopModel.Type, Bitmap>()
    /**
     * Current spring scale of each loop entering through animateLoops; drawFixedLoops draws every
     * entry at its scale until its spring ends.
     */
    private val volumeByLoop = mutableMapOf<FieldLoop, Float>()
    /**
     * Maps a column number to the loop animating there, because the spring callbacks only receive
     * that number.
     */
    private val loopsByKey = mutableMapOf<Int, FieldLoop>()

    /**
     * Scale applied to the clicked loop by drawClickedLoop; the spring in animateClickedLoop moves
     * it and its end callback resets it to 1.
     */
    private var currentScale = 1f

    // endregion

    init {
        // Saving lets onSaveInstanceState run (the framework also needs a view id for that); a
        // ViewGroup skips onDraw unless willNotDraw is cleared.
        setSaveEnabled(true)
        setWillNotDraw(false)
        // Created here rather than with the fields because it needs popupHelper, which is
        // initialized above in declaration order.
        fieldRenderer = LoopPreviewRenderer(context, LoopColors, resourceProvider, popupHelper)
    }

    /**
     * The controller drives the animation for that cell; one callback posts a redraw on the next
     * animation frame and the other redraws at once.
     */
    fun setPlaybackRowColumn(row: Int, column: Int) {
        loopsModel.startLoopAnimation(
            row,
            column,
            { postInvalidateOnAnimation() },
            { invalidate() }
        )
    }

    /**
     * Builds one rectangle per row at x 0, stacked under the header. With cellHeight 40,
     * cellMargin 4 and timelineCellSize 30, row 0 starts at y 34 and ends at 74, and row 1 starts
     * at 40 + 8 + 30 = 78, leaving a 4 px gap.
     */
    private fun buildCellPaths(
        cellMargin: Float,
        cellWidth: Float,
        cellHeight: Float,
        timelineCellSize: Float
    ) {
        val rowCount = loopsModel.getRowCount()
        cellsPath.reset()
        (0 until rowCount).forEach { row ->
            val startY = row * cellHeight + cellMargin * (row + 1) + timelineCellSize
            cellsPath.moveTo(0f, startY)
            cellsPath.rLineTo(cellWidth, 0f)
            cellsPath.rLineTo(0f, cellHeight)
            cellsPath.rLineTo(-cellWidth, 0f)
            cellsPath.rLineTo(0f, -cellHeight)
            cellsPath.close()
        }
    }

    /**
     * Pauses the controller's animation when a scroll begins and restarts it once, only after both
     * scrolling and flinging have stopped. isPending records that a change happened, so
     * finishIfIdle restarts only after a real change. Example: scroll starts (toggle), a fling
     * starts, the scroll ends (still flinging, no restart), the fling ends (restart).
     */
    private inner class GestureState {
        private var isScrolling = false

        private var isFlinging = false
        private var isPending = false

        /**
         * The toggle runs only on the false-to-true edge, so repeated onScroll calls during one
         * drag toggle once.
         */
        fun setScrolling(isScrolling: Boolean) {
            isPending = true
            if (isScrolling && !this.isScrolling) {
                loopsModel.toggleAnimation()
            }
            if (this.isScrolling && !isScrolling) {
                this.isScrolling = isScrolling
                finishIfIdle()
            } else {
                this.isScrolling = isScrolling
            }
        }

        /**
         * Starting a fling does not toggle the animation; only the end of a fling can trigger the
         * restart check.
         */
        fun setFlinging(isFlinging: Boolean) {
            isPending = true
            if (this.isFlinging && !isFlinging) {
                this.isFlinging = isFlinging
                finishIfIdle()
            } else {
                this.isFlinging = isFlinging
            }
        }

        private fun finishIfIdle() {
            if (isPending && !isScrolling && !isFlinging) {
                isPending = false
                loopsModel.restartAnimation(postInvalidateAction)
            }
        }

    }

    /**
     * Horizontal gradient across the timeline width: transparent at 0 and 1, the side color at 0.4
     * and 0.6 and the center color at 0.5. With a 7 dp width the peak lies at 3.5 dp, the same x
     * that buildTimelinePath hands to the controller as the timeline center.
     */
    private fun createTimelineGradient(
        centerColor: Int,
        sideColor: Int
    ): LinearGradient = LinearGradient(
        0f,
        0f,
        timelineWidth,
        0f,
        intArrayOf(
            gradientEdgeColor,
            sideColor,
            centerColor,
            sideColor,
            gradientEdgeColor
        ),
        floatArrayOf(
            0f,
            0.4f,
            0.5f,
            0.6f,
            1f
        ),
        Shader.TileMode.CLAMP
    )

    /**
     * Gives the popup helper the loop size, the handle size as its offset and the gap between
     * loops, so its icon drawing matches the current cell metrics.
     */
    private fun updateViewMetrics(
        loopWidth: Float,
        loopHeight: Float
    ) {
        val popupOffset = viewMetrics.handleSize
        popupHelper.setupWithBounds(
            this,
            loopWidth,
            loopHeight,
            popupOffset,
            loopGap
        )
    }

    /**
     * The corner radius equals the padding used by fillPaint's corner effect, so loops and cells
     * have the same rounding.
     */
    private fun buildTimelineRoundRect(loopWidth: Float, loopHeight: Float) {
        val bounds = RectF(0f, 0f, loopWidth, loopHeight)
        val radius = viewMetrics.padding
        roundRectPath.reset()
        roundRectPath.addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }

    /**
     * One diagonal gradient per loop type, sized to a single loop; Invalid gets the red gradient
     * used for pending loops and for the controller's volume-level animations.
     */
    private fun createLoopShaders(loopWidth: Float, loopHeight: Float) {
        shaders = mapOf(
            LoopModel.Type.Beat to createSolidGradient(
                loopWidth, loopHeight, LoopColors.blueGradient
            ),
            LoopModel.Type.Bass to createSolidGradient(
                loopWidth, loopHeight, LoopColors.orangeGradient
            ),
            LoopModel.Type.Synth to createSolidGradient(
                loopWidth, loopHeight, LoopColors.purpleGradient
            ),
            LoopModel.Type.VocGuitar to createSolidGradient(
                loopWidth, loopHeight, LoopColors.tealGradient
            ),
            LoopModel.Type.Fx to createSolidGradient(
                loopWidth, loopHeight, LoopColors.yellowGradient
            ),
            LoopModel.Type.Invalid to createSolidGradient(
                loopWidth, loopHeight, LoopColors.redGradient
            )
        )
    }

    /**
     * A rectangle timelineWidth wide from startY to endY at x 0; drawTimeline shifts it by the
     * current offset. Both shaders are rebuilt and the paint is reset to the default one, then the
     * controller receives half the width as the timeline center, together with any restored state.
     */
    private fun buildTimelinePath(
        startY: Float,
        endY: Float,
        savedState: SavedState?
    ) {
        timelinePath.reset()
        timelinePath.moveTo(0f, startY)
        timelinePath.lineTo(timelineWidth, startY)
        timelinePath.lineTo(timelineWidth, endY)
        timelinePath.lineTo(0f, endY)
        timelinePath.close()
        defaultTimelineShader = createTimelineGradient(gradientCenterColor, gradientSideColor)
        errorTimelineShader = createTimelineGradient(errorColor, errorSideColor)
        timelinePaint.shader = defaultTimelineShader
        loopsModel.setupTimeline(timelineWidth / 2, savedState)
    }

    /**
     * A square header cell: timelineCellSize wide and high, shifted right by the margin.
     */
    private fun setLoopBounds(cellMargin: Float, timelineCellSize: Float) {
        cellBounds.set(cellMargin, 0f, timelineCellSize + cellMargin, timelineCellSize)
    }

    /**
     * The header cell square at the origin, shifted per column in drawColumns.
     */
    private fun buildColumnPath(timelineCellSize: Float) {
        columnPath.reset()
        columnPath.moveTo(0f, 0f)
        columnPath.rLineTo(timelineCellSize, 0f)
        columnPath.rLineTo(0f, timelineCellSize)
        columnPath.rLineTo(-timelineCellSize, 0f)
        columnPath.rLineTo(0f, -timelineCellSize)
        columnPath.close()
    }

    /**
     * Reports the controller's initialized flag, not whether any loop exists.
     */
    fun hasLoops() = loopsModel.initialized

    /**
     * The spring writes each scale into currentScale for drawClickedLoop; when it ends, the
     * current loop is cleared and the scale returns to 1.
     */
    fun animateClickedLoop() {
        SpringScaleAnimator.startScaleAnimation(
            onAnimationUpdate = { _, scale ->
                currentScale = scale
                postInvalidateOnAnimation()
            },
            onAnimationEnd = { _ ->
                loopsModel.clearCurrentLoop()
                currentScale = 1f
                invalidate()
            }
        )
    }

    /**
     * Resuming also closes any open popup; stopping only stops the controller's animation.
     */
    fun setRunning(isRunning: Boolean) {
        if (isRunning) {
            loopsModel.resumeAnimation(postInvalidateAction)
            dismissPopups()
        } else {
            loopsModel.stopAnimation()
        }
    }

    /**
     * Cancelling the fling fires its end listener, which clears the flinging state only if that
     * animator is still the current one.
     */
    fun stopFling() {
        flingAnimator?.cancel()
        loopsModel.reset()
        invalidate()
    }

    /**
     * A null event gives false for both checks, and only the primary ACTION_UP or ACTION_CANCEL
     * counts as an end.
     */
    fun isTouchEnd(event: MotionEvent?) = (event?.action == MotionEvent.ACTION_UP) || (event?.action == MotionEvent.ACTION_CANCEL)

    /**
     * Centers the tip horizontally over the view; the stored reference lets dismissPopups close
     * it.
     */
    fun showCommonPopup() {
        val popup = TextTipPopup(this, LoopTipType.COMMON)
        val x = (width - popup.width) / 2
        val y = (height - loopsModel.getCellHeight() - loopsModel.getPadding()).toInt()
        popup.showAsDropDown(this, x, y)
        commonPopup = popup
    }

    /**
     * Restoring loops also rebuilds the icon bitmaps, which updateLayout otherwise rebuilds only
     * when some already exist.
     */
    fun setLoops(loops: List<SavedLoopModel>) {
        loopsModel.restoreFieldLoops(loops)
        rebuildBitmaps()
        this.invalidate()
    }

    fun updateLoops(loops: List<SavedLoopModel>) {
        loopsModel.restoreModels(loops)
        currentTimeChangedListener?.invoke(loopsModel.allLoops.size)
        invalidate()
    }

    // Groups beyond the visible columns are placed at once; the visible ones appear one by one.
    fun animateLoops(
        loops: List<SavedLoopModel>,
        onAnimationEnd: () -> Unit
    ): Disposable {
        // Loops are grouped by blocks of four columns. With 10 columns, columnGroups = 10 / 4 + 1
        // = 3; keys {0, 1, 2, 5} give headSet(3) = {0, 1, 2} to animate, while tailSet(3), which
        // includes 3, gives {5} to place at once.
        val groups = loops.groupBy { it.columnNumber / 4 }
        val columnGroups = loopsModel.columns.size / 4 + 1
        val keys = groups.keys.toSortedSet()
        val animatedKeys = keys.headSet(columnGroups)
        // findSavedLoop results that are null are dropped; each remaining pair gives a column
        // number and its loop.
        keys.tailSet(columnGroups).forEach { key ->
            groups.getValue(key).mapNotNull { loopsModel.findSavedLoop(it) }.forEach { (columnNumber, fixed) ->
                loopsModel.putFieldLoop(columnNumber, fixed)
            }
        }
        // concatMap with a delay emits one group every 100 ms in key order; delay runs off the
        // main thread, so observeOn returns to it before any view state is touched. onAnimationEnd
        // runs when the last group is emitted, while that group's springs may still be running,
        // and disposing the returned Disposable stops any groups not yet emitted.
        return Observable.fromIterable(animatedKeys)
            .concatMap { Observable.just(it).delay(100L, TimeUnit.MILLISECONDS) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { groupKey ->
                groups.getValue(groupKey).mapNotNull { loopsModel.findSavedLoop(it) }.forEach { (columnNumber, fixed) ->
                    volumeByLoop[fixed] = 1f
                    // Each loop starts at scale 1 and is registered under its column number for
                    // the spring callbacks.
                    loopsByKey[columnNumber] = fixed
                    // Each spring update stores the scale for drawFixedLoops; at its end the loop
                    // goes into the controller as a placed loop and leaves both maps, so it is
                    // drawn by the controller's loop list from then on.
                    SpringScaleAnimator.startScaleAnimation(
                        columnNumber,
                        { loopNumber, scale ->
                            loopsByKey[loopNumber]?.let { loop ->
                                volumeByLoop[loop] = scale
                            }
                            postInvalidateOnAnimation()
                        },
                        { loopNumber ->
                            val loop = loopsByKey[loopNumber]
                            if (loop != null) {
                                loopsModel.putFieldLoop(loopNumber, loop)
                            }
                            volumeByLoop.remove(loop)
                            loopsByKey.remove(loopNumber)
                            invalidate()
                        }
                    )
                }
            }
            .subscribeBy(onComplete = {
                onAnimationEnd()
                invalidate()
            })
    }

    fun clearCurrentModel() {
        loopsModel.clearModel()
        invalidate()
    }

    /**
     * A model being dragged is first snapped to a column; the model is then cleared whether or not
     * one existed.
     */
    fun finishPlacing() {
        if (loopsModel.hasCurrentModel()) {
            loopsModel.snapToColumn()
        }
        loopsModel.clearModel()
        invalidate()
    }

    /**
     * Comes when a loop's preview ends: its icon animation, which restarts itself, stops either way.
     */
    fun toggleLoopSelection(loop: FieldLoop) {
        // Either branch redraws so drawClickedLoop picks up the new current loop, or stops drawing
        // the old one.
        with(loopsModel) {
            popupHelper.cancelAnimation()
            if (isCurrentLoop(loop)) {
                clearCurrentLoop()
                invalidate()
            } else {
                setCurrentLoop(loop)
                invalidate()
            }
        }
    }

    /**
     * Invalid and any other type outside the five listed throw, which is why rebuildBitmaps asks
     * only for those five.
     */
    @DrawableRes
    private fun LoopModel.Type.getLoopTypeIconRes(): Int = when (this) {
        LoopModel.Type.Bass -> R.drawable.fg_loop_type_bass
        LoopModel.Type.Beat -> R.drawable.fg_loop_type_beat
        LoopModel.Type.Fx -> R.drawable.fg_loop_type_fx
        LoopModel.Type.Synth -> R.drawable.fg_loop_type_synth
        LoopModel.Type.VocGuitar -> R.drawable.fg_loop_type_voc
        else -> throw IllegalArgumentException("Unknown loop type $this")
    }

    fun getRowCount() = loopsModel.getRowCount()

    fun setPlayAllowed(isAllowed: Boolean) {
        loopsModel.setPlayAllowed(isAllowed)
    }

    /**
     * fitCellSize runs first because every metric read below depends on the new height and row
     * count. The loop drawables, shaders and icon bitmaps all use trackWidth by cellSize, so they
     * line up with each other.
     */
    private fun updateLayout(
        w: Int,
        h: Int,
        rowsCount: Int
    ) {
        viewMetrics.fitCellSize(h.toFloat(), rowsCount)

        val topOffset = viewMetrics.gap
        val leftThreshold = viewMetrics.handSize
        val cellHeight = viewMetrics.cellSize
        val cellGap = viewMetrics.cellWidth
        val rightOffset = viewMetrics.trackWidth

        // On a cold start the restored state is dropped before it reaches the controller or the
        // timeline.
        if (isColdStart) {
            savedState = null
        }

        loopsModel.setupFieldLayout(
            w.toFloat(),
            h.toFloat(),
            viewMetrics,
            savedState
        )

        // Keeps the current flag unless restored state carries one.
        isRockPack = savedState?.let { it.isRockPack } ?: isRockPack

        updateViewMetrics(rightOffset, cellHeight)
        setLoopBounds(topOffset, cellGap)
        buildColumnPath(cellGap)
        buildCellPaths(topOffset, leftThreshold, cellHeight, cellGap)
        buildTimelineRoundRect(rightOffset, cellHeight)
        createLoopShaders(rightOffset, cellHeight)

        fieldRenderer.positionMuteIcon(
            rightOffset,
            cellHeight,
            viewMetrics.handleSize,
            loopGap
        )

        // The timeline runs from the bottom of the header row down to the controller's vertical
        // limit, read after setupFieldLayout has received the new size.
        buildTimelinePath(cellGap + topOffset, loopsModel.getVerticalLimit(), savedState)

        // Bitmaps are rebuilt only if some already exist, that is after setLoops, so they match
        // the new cell size.
        if (bitmaps.isNotEmpty()) rebuildBitmaps()

        // Cleared so that a later size change cannot apply the same state again.
        savedState = null
    }

    fun setPreviewAllowed(isAllowed: Boolean) {
        loopsModel.setPreviewing(isAllowed)
    }

    /**
     * RGB_565 has no alpha channel, so each icon is drawn onto an opaque rectangle. The inset is
     * rounded to whole pixels, for example 1 dp at density 2.625 gives 3 px on each side.
     */
    private fun rebuildBitmaps() {
        bitmaps.forEach { (_, bitmap) ->
            bitmap.recycle()
        }
        bitmaps.clear()

        val types = listOf(
            LoopModel.Type.Beat,
            LoopModel.Type.Bass,
            LoopModel.Type.Synth,
            LoopModel.Type.VocGuitar,
            LoopModel.Type.Fx
        )

        types.forEach { type ->
            val bitmap = Bitmap.createBitmap(
                viewMetrics.trackWidth.toInt(),
                viewMetrics.cellSize.toInt(),
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            val drawable = context.getDrawableCompat(type.getLoopTypeIconRes())
            val inset = insetSize.roundToInt()
            drawable.setBounds(inset, inset, canvas.width - inset, canvas.height - inset)
            drawable.draw(canvas)
            bitmaps[type] = bitmap
        }
    }

    /**
     * Marks the controller uninitialized, so ticks, hasLoops and saving treat the field as not
     * ready until the flag is set again, then lays out with the current width and height.
     */
    fun setRowCount(rowCount: Int) {
        loopsModel.setRowCount(rowCount)
        loopsModel.initialized = false
        updateLayout(this.width, this.height, rowCount)
        invalidate()
    }

    fun resetPopupHelper() {
        popupHelper.cancelAnimation()
    }

    fun setSampleRate(sampleRate: Int, length: Float) {
        loopsModel.updateTiming(sampleRate, length)
    }

    /**
     * Nulls every listener setter below, both those kept in this view and those forwarded to the
     * controller.
     */
    fun clearListeners() {
        setOnCurrentTimeChangedListener(null)
        setOnStartPreviewFromPopupLoopListener(null)
        setOnDeleteFromPopupLoopListener(null)
        setOnEditVolumeFromPopupLoopListener(null)
        setOnDuplicateFromPopupLoopListener(null)
        setBeatUpdateListener(null)
        setOnResetPlayingListener(null)
        setOnStartPlayingListener(null)
        setOnEndPlayingListener(null)
        setOnLoopAddedListener(null)
        setOnLoopRemovedListener(null)
        setOnAllLoopsRemovedListener(null)
        setOnLoopsCountUpdatedListener(null)
        setOnFixedLoopsOverlappedListener(null)
        setOnPlaybackReachedEndListener(null)
        setOnFieldScrollListener(null)
        setOnFieldFlingListener(null)
    }

    /**
     * Unlike clearLoopsAndInvalidate, this also clears playback, cancels any fling and resets the
     * controller.
     */
    fun clearLoops() {
        with(loopsModel) {
            clearAll()
            clearPlayback()
        }
        flingAnimator?.cancel()
        loopsModel.reset()
        invalidate()
    }

    fun clearLoopsAndInvalidate() {
        loopsModel.clearAll()
        this.invalidate()
    }

    /**
     * Leaves the map empty, so updateLayout does not rebuild bitmaps until setLoops is called
     * again.
     */
    fun recycleBitmaps() {
        bitmaps.forEach { (_, bitmap) ->
            bitmap.recycle()
        }
        bitmaps.clear()
    }

    /**
     * A two-color gradient from the loop's top-left to its bottom-right corner.
     */
    private fun createSolidGradient(
        loopWidth: Float,
        loopHeight: Float,
        color: LoopModel.Color2
    ): LinearGradient = LinearGradient(
        0f,
        0f,
        loopWidth,
        loopHeight,
        color.startColor,
        color.endColor,
        Shader.TileMode.CLAMP
    )

    /**
     * Runs after child views are drawn, so the dragged model appears above them, while onDraw
     * content sits below them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        val model = loopsModel.currentModel
        if (model != null) {
            canvas.save()
            canvas.translate(loopsModel.getCurrentLoopX(), loopsModel.getCurrentLoopY())
            val shader = shaders.getValue(model.type)
            drawLoopModel(
                canvas,
                model,
                loopsModel.getCellHeight(),
                loopsModel.getCellGap(),
                shader
            )
            canvas.restore()
        }
    }

    private fun getColumnColor(columnNumber: Int, currentTimelineNumber: Int): Int =
        if (currentTimelineNumber == columnNumber) secondaryColor else surfaceColor

    /**
     * Example: with timeline column 5 and last touched column 8, the current column's label turns
     * red; with no touched column it uses the background contrast color.
     */
    private fun getTextColor(columnNumber: Int, currentTimelineNumber: Int): Int {
        val lastTouchedColumn = loopsModel.lastTouchedColumn
        return if (currentTimelineNumber == columnNumber) {
            // -999 means no column was touched
            if (lastTouchedColumn != -999 && currentTimelineNumber < lastTouchedColumn) {
                errorColor
            } else {
                onBackgroundColor
            }
        } else {
            onSurfaceColor
        }
    }

    /**
     * Loops the controller reports as pending use the Invalid gradient instead of their own type's
     * gradient.
     */
    private fun getLoopShader(loop: FieldLoop): Shader =
        if (loopsModel.isPendingAt(loop)) shaders.getValue(LoopModel.Type.Invalid)
        else shaders.getValue(loop.model.type)

    fun getFirstFixedLoop() = loopsModel.lastFixedLoop

    fun getLoopDuration() = loopsModel.getStepDuration()

    fun getLoopsKeys() = loopsModel.loopKeys

    fun getLoopsStore() = loopsModel.getModels()

    /**
     * Safe to call with nothing open; both references are dropped after dismissing.
     */
    fun dismissPopups() {
        commonPopup?.dismiss()
        commonPopup = null
        loopPopup?.dismiss()
        loopPopup = null
    }

    /**
     * Moves to the loop's on-screen x and row, then scales around half the cell gap and half the
     * cell height; the gradient comes from animateAsType rather than the loop's own type.
     */
    private fun drawAnimatedLoop(
        canvas: Canvas,
        loop: FieldLoop,
        scale: Float,
        animateAsType: LoopModel.Type,
        startBoundary: Float
    ) {
        val loopX = loop.virtualXStartPos - startBoundary
        val loopY = loopsModel.getCellHeight() / 2f
        val horizontalCenter = loopsModel.getCellGap() / 2f
        val loopModel = loop.model
        canvas.save()
        canvas.translate(loopX, loop.yPos)
        canvas.scale(scale, scale, horizontalCenter, loopY)
        val shader = shaders.getValue(animateAsType)
        drawLoopModel(
            canvas,
            loopModel,
            loopsModel.getCellHeight(),
            loopsModel.getCellGap(),
            shader
        )
        canvas.restore()
    }

    /**
     * Drawn in a fixed order: the clicked loop, then the controller's volume-level loops in the
     * Invalid gradient, then loops entering through animateLoops, so later ones cover earlier
     * ones.
     */
    private fun drawFixedLoops(canvas: Canvas, startBoundary: Float) {
        val fixedLoop = loopsModel.getCurrentLoop()
        if (fixedLoop != null) {
            drawClickedLoop(canvas, fixedLoop, startBoundary)
        }

        loopsModel.getVolumeLevels().takeIf { it.isNotEmpty() }?.forEach { (number, volume) ->
            loopsModel.getLoopByKey(number)?.also { loop ->
                drawAnimatedLoop(canvas, loop, volume, LoopModel.Type.Invalid, startBoundary)
            }
        }

        volumeByLoop.takeIf { it.isNotEmpty() }?.forEach { (loop, volume) ->
            drawAnimatedLoop(canvas, loop, volume, loop.model.type, startBoundary)
        }
    }


    private fun drawClickedLoop(
        canvas: Canvas,
        clickedLoop: FieldLoop,
        startBoundary: Float
    ) {
        val loopX = clickedLoop.virtualXStartPos - startBoundary
        val loopY = loopsModel.getCellHeight() / 2f
        val horizontalCenter = loopsModel.getCellGap() / 2f
        val loopModel = clickedLoop.model

        canvas.save()
        canvas.translate(loopX, clickedLoop.yPos)
        canvas.scale(currentScale, currentScale, horizontalCenter, loopY)

        val shader = shaders.getValue(loopModel.type)
        drawLoopModel(
            canvas,
            loopModel,
            loopsModel.getCellHeight(),
            loopsModel.getCellGap(),
            shader
        )
        canvas.restore()
    }

    /**
     * Labels count blocks of four: columns 0, 4 and 8 show 1, 2 and 3. Subtracting the midpoint of
     * ascent and descent centers the glyphs; with ascent -9 and descent 3 the baseline lands 3 px
     * below the cell's middle.
     */
    private fun drawColumnLabel(
        canvas: Canvas,
        column: FieldColumn,
        currentTimelineNumber: Int
    ) {
        val columnNumber = column.number
        val displayNumber = (columnNumber / 4 + 1).toString()
        val textY = (textPaint.descent() + textPaint.ascent()) / 2
        val labelY = cellBounds.height() / 2 - textY
        val labelX = cellBounds.width() / 2 + column.xPos
        val textWidth = textPaint.measureText(displayNumber)

        val textColor = getTextColor(columnNumber, currentTimelineNumber)
        textPaint.color = textColor

        canvas.drawText(displayNumber, labelX - textWidth / 2, labelY, textPaint)
    }


    /**
     * Every fourth column, starting at 0, shows a number; the others show a dot. The header cell
     * is drawn before the cell column, so the color drawColumnPath restores is in place for the
     * cells.
     */
    private fun drawColumns(
        canvas: Canvas,
        currentTimelineNumber: Int
    ) {
        loopsModel.columns.forEach { column ->
            columnPath.offset(column.xPos, 0f, timelineHeadPath)
            cellsPath.offset(column.xPos, 0f, columnLinePath)
            drawColumnPath(canvas, column, currentTimelineNumber)
            canvas.drawPath(columnLinePath, fillPaint)

            if (column.number % 4 == 0) {
                drawColumnLabel(canvas, column, currentTimelineNumber)
            } else {
                drawColumnDot(canvas, column, currentTimelineNumber)
            }
        }
    }

    /**
     * The dot uses textPaint, so it takes the same color rule as the numbers.
     */
    private fun drawColumnDot(
        canvas: Canvas,
        column: FieldColumn,
        currentTimelineNumber: Int
    ) {
        val columnNumber = column.number
        val labelX = cellBounds.width() / 2 + column.xPos
        val textY = cellBounds.height() / 2

        val textColor = getTextColor(columnNumber, currentTimelineNumber)
        textPaint.color = textColor
        canvas.drawCircle(labelX, textY, dotRadius, textPaint)
    }

    /**
     * GestureDetector distances are the previous point minus the current one, so subtracting them
     * moves the dragged model with the finger.
     */
    fun scrollBy(x: Float, y: Float) {
        loopsModel.moveCurrentModel(
            loopsModel.getCurrentLoopX() - x,
            loopsModel.getCurrentLoopY() - y
        )
        this.invalidate()
    }

    /**
     * Consuming the down event is required for GestureDetector to report the scroll and fling that
     * follow.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    /**
     * The timeline is drawn last, so it lies over the columns and all loops.
     */
    override fun onDraw(canvas: Canvas) {
        val currentTimelineNumber = loopsModel.getTimelineColumn()
        drawColumns(canvas, currentTimelineNumber)
        drawLoops(canvas)
        drawFieldLoops(canvas)
        drawTimeline(canvas, currentTimelineNumber)
    }

    /**
     * A positive velocityX, finger moving right, gives direction -1. The FlingAnimation holds no
     * real value: it only decays the speed, each frame scrolls by the normalized speed, and it
     * cancels itself once scrollAll returns false. The new animator becomes current before the old
     * one is cancelled, so the old end listener sees a different animator and leaves the flinging
     * flag set.
     */
    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (!loopsModel.isPrepared()) return false
        fieldFlingListener?.invoke()
        val position = if (velocityX > 0f) -1 else 1
        val absoluteVelocityX = abs(velocityX)
        val animator = FlingAnimation(FloatValueHolder())
        animator.setStartVelocity(absoluteVelocityX)
        animator.setFriction(1.2f)
        animator.addUpdateListener { _, _, velocity ->
            val normalizedVelocity = loopsModel.normalizeVelocity(velocity, maxFlingVelocity)
            val translateX = loopsModel.scrollAll(normalizedVelocity * position)
            postInvalidateOnAnimation()
            if (!translateX) animator.cancel()
        }
        animator.addEndListener { _, _, _, _ ->
            if (flingAnimator === animator) gestureState.setFlinging(false)
        }
        gestureState.setFlinging(true)
        val previousAnimator = flingAnimator
        flingAnimator = animator
        previousAnimator?.cancel()
        animator.start()
        return true
    }

    override fun onLongPress(e: MotionEvent) {}

    /**
     * A parcel that is not a SavedState leaves savedState null; a kept state waits for the next
     * size change, which reads its row count.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        val state = if (parcelable is SavedState) parcelable else null
        super.onRestoreInstanceState(state?.superState)
        savedState = state
    }

    /**
     * Offsets and row count are written only when the controller is initialized; otherwise the
     * -999 and 7 defaults are saved.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val state = SavedState(superState)
        if (loopsModel.initialized) {
            state.scrollX = loopsModel.getCurrentOffset()
            state.scrollY = loopsModel.getScrollOffset()
            state.isRockPack = isRockPack
            state.rowCount = loopsModel.getRowCount()
        }
        return state
    }

    /**
     * With no dragged model, touches below the vertical limit are not handled and only the
     * horizontal distance scrolls the field; with a model, both axes move it.
     */
    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (!loopsModel.isPrepared()) return false
        fieldScrollListener?.invoke()
        if (!loopsModel.hasCurrentModel()) {
            if (e2.y > loopsModel.getVerticalLimit()) return false
            gestureState.setScrolling(true)
            loopsModel.scrollAll(distanceX)
            this.invalidate()
        } else {
            scrollBy(distanceX, distanceY)
        }
        return true
    }

    /**
     * Only while playing, with nothing being dragged and the press above the limit: the loop found
     * there becomes the moving model, placed at its on-screen x with the tap offset applied.
     */
    override fun onShowPress(e: MotionEvent) {
        if (!loopsModel.hasCurrentModel() && loopsModel.isPlaying && !(e.y > loopsModel.getVerticalLimit())) {
            val loop = loopsModel.findPlayableLoopAt(e.x, e.y)
            if (loop != null) {
                showPopupLoop(
                    loop.virtualXStartPos - loopsModel.getScrollOffset() + tapOffset,
                    loop.yPos - (tapOffset / 2),
                    loop.model
                )
            }
        }
    }

    /**
     * Taps are handled only when the controller is not running and above the vertical limit, but
     * the tap is always reported as consumed.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (!loopsModel.isRunning && e.y < loopsModel.getVerticalLimit()) {
            handleTap(e)
        }
        return true
    }

    /**
     * showAsDropDown offsets from the anchor's bottom edge, so a y offset of y minus height puts
     * the popup at the tap row. With height 600 and y 200 the offset is -400, that is 200 px from
     * the top.
     */
    private fun handleTap(event: MotionEvent) {
        val x = event.x
        val y = event.y
        val loop = loopsModel.findLoopAt(x, y)
        if (loop != null) {
            if (loop.model.isPreviewing) {
                startPreviewFromPopupLoopListener?.invoke(loop)
            }

            loopsModel.setCurrentLoop(loop)
            animateClickedLoop()
            val popup =
                LoopActionsPopup(
                    this,
                    loopsModel,
                    loop,
                    x,
                    y,
                    duplicateLoopCallback,
                    startPreviewCallback,
                    editVolumeCallback,
                    deleteLoopCallback
                )
            popup.showAsDropDown(this, x.toInt(), -height + y.toInt())
            loopPopup = popup
        }
    }


    /**
     * Uses the restored row count when present, otherwise 7.
     */
    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        val rowsCount = savedState?.rowCount ?: 7
        updateLayout(w, h, rowsCount)
    }

    /**
     * While a model is being dragged, the end of the touch goes straight to finishPlacing and
     * never reaches the detector; otherwise, after the detector runs, the end of any touch clears
     * the scrolling state.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = if (loopsModel.hasCurrentModel() && isTouchEnd(event)) {
            finishPlacing()
            true
        } else {
            val gestureResult = gestureDetector.onTouchEvent(event)

            if (isTouchEnd(event)) {
                gestureState.setScrolling(false)
            }
            gestureResult
        }

    /**
     * Sets the dragged model's position directly, whereas scrollBy moves it relative to its
     * current position.
     */
    fun setScrollOffset(x: Float, y: Float) {
        loopsModel.moveCurrentModel(x, y)
        this.invalidate()
    }

    /**
     * Draws only loops overlapping the visible window. With offset 300 and width 1000, loops
     * starting at or before 1300 and ending at or after 300 are drawn, shifted left by 300.
     */
    private fun drawLoops(
        canvas: Canvas
    ) {
        val loops = loopsModel.loops
        if (loops.isEmpty()) return

        val startX = loopsModel.getScrollOffset()
        val endX = loopsModel.getScrollOffset() + width
        val cellHeight = viewMetrics.cellSize

        loops.forEach { loop ->
            if (loop.virtualXStartPos <= endX && loop.virtualXEndPos >= startX) {
                val x = loop.virtualXStartPos - startX
                fieldRenderer.drawFixedLoop(
                    canvas,
                    bitmaps,
                    x,
                    cellHeight,
                    loop,
                    isRockPack
                )
            }
        }
    }

    /**
     * Offsetting by zero copies the shared round rect into loopPath, so the renderer gets a fresh
     * path and the template stays unchanged.
     */
    private fun drawLoopModel(
        canvas: Canvas,
        loopModel: LoopModel,
        loopHeight: Float,
        loopWidth: Float,
        loopShader: Shader
    ) {
        roundRectPath.offset(0f, 0f, loopPath)
        fieldRenderer.drawLoop(
            canvas,
            loopPath,
            loopShader,
            loopHeight,
            loopWidth,
            loopModel,
            isRockPack
        )
    }

    /**
     * Places the dragged model one popup margin to the right of xPos and one margin plus one cell
     * height above the bottom.
     */
    fun showLoopAt(
        xPos: Float,
        model: LoopModel
    ) {
        val popupY = height - popupMargin - loopsModel.getCellHeight()
        showPopupLoop(xPos + popupMargin, popupY, model)
    }

    fun setBeatUpdateListener(listener: ((Array<LoopModel?>, IntArray, Int) -> Unit)?) {
        beatUpdateListener = listener
    }

    fun setIsColdStart(isColdStart: Boolean) {
        this.isColdStart = isColdStart
    }

    fun setIsRockPack(isRock: Boolean) {
        this.isRockPack = isRock
    }

    /**
     * Like most setters below, this stores the block in the controller, under a listener of a
     * different name, rather than in this view.
     */
    fun setOnAllLoopsRemovedListener(block: (() -> Unit)?) {
        loopsModel.setOnRefreshListener(block)
    }

    fun setOnCurrentTimeChangedListener(block: ((Int) -> Unit)?) {
        loopsModel.setOnRowChangeListener(block)
    }

    fun setOnDeleteFromPopupLoopListener(block: ((LoopModel) -> Unit)?) {
        this.deleteFromPopupLoopListener = block
    }

    fun setOnDuplicateFromPopupLoopListener(block: ((LoopModel) -> Unit)?) {
        this.duplicateFromPopupLoopListener = block
    }

    fun setOnEditVolumeFromPopupLoopListener(block: ((FieldLoop) -> Unit)?) {
        this.editVolumeFromPopupLoopListener = block
    }

    fun setOnEndPlayingListener(block: ((Boolean) -> Unit)?) {
        loopsModel.setOnPlayingListener(block)
    }

    fun setOnFieldFlingListener(block: (() -> Unit)?) {
        fieldFlingListener = block
    }

    fun setOnFieldScrollListener(block: (() -> Unit)?) {
        fieldScrollListener = block
    }

    fun setOnFixedLoopsOverlappedListener(block: ((Boolean) -> Unit)?) {
        loopsModel.setOnRepeatListener(block)
    }

    fun setOnLoopAddedListener(block: ((Int, Int, LoopModel) -> Unit)?) {
        loopsModel.setOnLoopClickListener(block)
    }

    fun setOnLoopRemovedListener(block: ((Int, Int) -> Unit)?) {
        loopsModel.setOnLoopChangeListener(block)
    }

    fun setOnLoopsCountUpdatedListener(block: ((Int) -> Unit)?) {
        loopsModel.setOnModelCountListener(block)
    }

    fun setOnPlaybackReachedEndListener(block: (() -> Unit)?) {
        loopsModel.setOnFinishedListener(block)
    }

    fun setOnResetPlayingListener(block: ((Boolean) -> Unit)?) {
        loopsModel.setOnBoundaryListener(block)
    }

    fun setOnStartPlayingListener(block: ((IntArray) -> Unit)?) {
        loopsModel.setOnColumnsChangedListener(block)
    }

    fun setOnStartPreviewFromPopupLoopListener(block: ((FieldLoop) -> Unit)?) {
        this.startPreviewFromPopupLoopListener = block
    }

    /**
     * Starts the controller moving this model from the given point; dispatchDraw then draws it at
     * the controller's current loop position.
     */
    private fun showPopupLoop(xPos: Float, yPos: Float, model: LoopModel) {
        loopsModel.startMovingModel(xPos, yPos, model)
        this.invalidate()
    }

    /**
     * Skips loops the controller reports through hasAlphaFor and the current loop, which
     * drawFixedLoops draws scaled, and loops outside the visible window; drawFixedLoops runs last,
     * so animated loops cover the rest.
     */
    private fun drawFieldLoops(canvas: Canvas) {
        val loops = loopsModel.allLoops
        val startX = loopsModel.getScrollOffset()
        val endX = loopsModel.getScrollOffset() + width
        val cellHeight = loopsModel.getCellHeight()
        val horizontalCenter = loopsModel.getCellGap()

        loops.forEach { loop ->
            if (!loopsModel.hasAlphaFor(loop) && !loopsModel.isCurrentLoop(loop) && loop.virtualXStartPos <= endX && loop.virtualXEndPos >= startX) {
                val loopX = loop.virtualXStartPos - startX
                val loopModel = loop.model
                val loopShader = getLoopShader(loop)

                canvas.save()
                canvas.translate(loopX, loop.yPos)
                drawLoopModel(canvas, loopModel, cellHeight, horizontalCenter, loopShader)
                canvas.restore()
            }
        }
        drawFixedLoops(canvas, startX)
    }

    /**
     * Uses the same test as getTextColor, so the timeline and the current column label turn red
     * together.
     */
    private fun drawTimeline(canvas: Canvas, currentTimelineNumber: Int) {
        val lastTouchedColumn = loopsModel.lastTouchedColumn

        if (lastTouchedColumn != -999 && currentTimelineNumber < lastTouchedColumn) {
            timelinePaint.shader = errorTimelineShader
        } else {
            timelinePaint.shader = defaultTimelineShader
        }

        canvas.save()
        canvas.translate(loopsModel.getCurrentOffset(), 0f)
        canvas.drawPath(timelinePath, timelinePaint)
        canvas.restore()
    }

    /**
     * Restores the surface color so the cell column drawn next in drawColumns is not tinted.
     */
    private fun drawColumnPath(
        canvas: Canvas,
        column: FieldColumn,
        currentTimelineNumber: Int
    ) {
        val columnColor = getColumnColor(column.number, currentTimelineNumber)
        fillPaint.color = columnColor
        canvas.drawPath(timelineHeadPath, fillPaint)
        fillPaint.color = surfaceColor
    }

    fun applyFade(
        row: Int,
        column: Int,
        fade: LoopModel.FadeType,
        volumeLevel: Float
    ) {
        loopsModel.updateFade(row, column, fade, volumeLevel)
        this.invalidate()
    }

    fun setRepeat(isRepeat: Boolean) {
        loopsModel.setRepeat(isRepeat)
    }

    /**
     * The result comes directly from the controller's isSameLoopAt for that row and column.
     */
    fun canPlaceLoop(loopModel: LoopModel, row: Int, column: Int): Boolean = loopsModel.isSameLoopAt(
            loopModel,
            row,
            column
        )

    /**
     * -999 marks offsets that were never saved. The parcel holds two floats, the rock flag as an
     * int and the row count; the reading constructor must follow the same order as writeToParcel,
     * or every field after the first mismatch is misread.
     */
    class SavedState : View.BaseSavedState {
        var scrollX: Float = -999f
        var scrollY: Float = -999f
        var rowCount: Int = 7
        var isRockPack: Boolean = false

        constructor(superState: Parcelable?) : super(superState)
        constructor(source: Parcel) : super(source) {
            scrollX = source.readFloat()
            scrollY = source.readFloat()
            isRockPack = source.readInt() == 1
            rowCount = source.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeFloat(scrollX)
            out.writeFloat(scrollY)
            out.writeInt(if (isRockPack) 1 else 0)
            out.writeInt(rowCount)
        }

        companion object {
            /**
             * JvmField makes CREATOR a static Java field, which is what the Parcelable machinery
             * looks up.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState = SavedState(
                    source
                )

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
