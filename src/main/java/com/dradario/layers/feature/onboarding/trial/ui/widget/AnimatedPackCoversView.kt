/*
 * Renders an animated wall of pack cover images on a SurfaceView, drawn continuously by a
 * dedicated render thread. The view reads background colour, scroll direction, group count and a
 * resource-name pattern from XML, then starts the thread, which stays paused until a surface
 * exists. Surface and window callbacks drive the thread: surfaceCreated and window attach resume
 * it, surfaceChanged flags a re-measure, and detach or surfaceDestroyed pause it while keeping the
 * elapsed time so motion resumes where it stopped. On a flagged layout the thread sizes cells to
 * the surface, picks a decode sample size and loads each group's covers by name until one is
 * missing.
 */
package com.dradario.layers.feature.onboarding.trial.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import covers.Dimens
import covers.Styleables

/**
 * Hosts the render thread and turns window and surface callbacks into pause, resume and re-measure
 * requests on it.
 */
class AnimatedPackCoversView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    private val renderThread: RenderThread
    private val backgroundColor: Int
    private val verticalDirection: Boolean
    private val groupsCount: Int
    private val resPattern: String
    /**
     * Set only by the surface callbacks; resumeRendering wakes the thread only while it is true,
     * so attaching before surfaceCreated does not start drawing without a surface.
     */
    private var surfaceReady = false
    private var animationOffset = 0L

    init {
        holder.addCallback(this)

        if (attrs != null) {
            val a = resources.obtainAttributes(attrs, Styleables.AnimatedPackCoversView)
            backgroundColor = a.getColor(Styleables.AnimatedPackCoversView_backgroundColor, Color.BLACK)
            verticalDirection = a.getBoolean(Styleables.AnimatedPackCoversView_vertical_direction, true)
            // The render thread builds Array(groupsCount) and reads group 0 to size the scroll
            // span, so layouts need a count of at least 1.
            groupsCount = a.getInt(Styleables.AnimatedPackCoversView_groups_count, -1)
            // A format string with two integer arguments whose order depends on direction; see
            // loadBitmap.
            resPattern = a.getString(Styleables.AnimatedPackCoversView_cover_image_res_pattern) ?: ""
            a.recycle()
        } else {
            backgroundColor = Color.BLACK
            verticalDirection = true
            groupsCount = -1
            resPattern = ""
        }

        // The thread starts at once but blocks in its pause wait, because paused starts true,
        // until resumeAnimation runs.
        renderThread = RenderThread(resources, context.packageName, holder, animationOffset, backgroundColor, verticalDirection, resPattern, groupsCount).apply { start() }
    }

    fun stopRendering() {
        // Interruption ends the loop whether the thread is waiting (InterruptedException) or
        // drawing (isInterrupted check), and the thread then recycles its bitmaps; after it exits,
        // resumeAnimation no longer leads to drawing.
        renderThread.interrupt()
    }

    fun saveAnimationOffset() {
        animationOffset = renderThread.pauseAndGetElapsed()
    }

    fun resumeRendering() {
        if (surfaceReady) {
            renderThread.resumeAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The surfaceReady guard makes this a no-op before the first surfaceCreated.
        resumeRendering()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        saveAnimationOffset()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Only raises a flag; the thread re-measures and possibly reloads bitmaps on its next
        // pass, off the UI thread.
        renderThread.setLayoutChanged(true)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // resumeAnimation returns early if the thread is already running, so this and
        // onAttachedToWindow may both call it.
        renderThread.resumeAnimation()
        surfaceReady = true
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The thread checks paused only at the top of each pass, so a frame already being drawn
        // finishes first.
        renderThread.pauseAndGetElapsed()
        surfaceReady = false
    }

    // Draws endlessly scrolling rows (or columns) of pack covers on its own thread.
    class RenderThread(
        private val resources: Resources,
        private val packageName: String,
        private val surfaceHolder: SurfaceHolder,
        private var animationStartOffset: Long,
        private val backgroundColor: Int,
        private val verticalDirection: Boolean,
        private val resPattern: String,
        private val groupsCount: Int
    ) : Thread("AnimatedPackCoversRenderThread") {

        private var surfaceWidth: Int = 0
        private var surfaceHeight: Int = 0
        private val paint: Paint = Paint()
        private val drawRect = RectF()
        /**
         * Set by the UI thread and consumed with getAndSet(false), so a change arriving during a
         * re-measure is not lost and triggers another one.
         */
        private val layoutChanged = AtomicBoolean(false)
        private var cellSize: Float = 0f
        private var cellSpacing: Float = 0f
        /**
         * Sample size of the loaded bitmaps; -1 makes the first layout load, and later layouts
         * reload only when the computed size differs.
         */
        private var loadedSampleSize = -1

        /**
         * Length of one full cycle of group 0's covers along the scroll axis; only the span for
         * the current direction is ever set.
         */
        private var horizontalSpan = 0f
        private var verticalSpan = 0f

        /**
         * Clock origin shifted back by the elapsed offset, so progress continues from the saved
         * point; resumeAnimation recomputes it on every wake.
         */
        private var startTime = System.currentTimeMillis() - animationStartOffset
        /**
         * Volatile so the render loop sees changes made by the synchronized pause and resume
         * methods on other threads.
         */
        @Volatile
        private var paused = true

        /**
         * A java.lang.Object because Kotlin's Any exposes no wait or notify; used only for the
         * pause handshake.
         */
        private val lock = java.lang.Object()

        init {
            priority = MAX_PRIORITY
            paint.isAntiAlias = true
        }

        override fun run() {
            var coversSpriteRows: Array<List<Bitmap>> = emptyArray()
            var interrupted = false
            while (!interrupted && !isInterrupted) {
                // paused is rechecked under the lock before each wait and resumeAnimation clears
                // it before notifying, so a resume landing just before wait is not missed and
                // spurious wakeups go back to waiting.
                if (paused) {
                    try {
                        synchronized(lock) {
                            while (paused) {
                                lock.wait()
                            }
                        }
                    } catch (e: InterruptedException) {
                        // The continue re-tests the loop condition, which now fails, so the thread
                        // skips drawing and goes straight to the final recycle.
                        interrupted = true
                        continue
                    }
                }
                if (layoutChanged.getAndSet(false)) {
                    measureSurface()
                    val sampleSize = computeSampleSize()
                    if (sampleSize != loadedSampleSize) {
                        recycleBitmaps(coversSpriteRows)
                        // Each group index is passed as loadColumn's col; old bitmaps were
                        // recycled just above.
                        coversSpriteRows = Array(groupsCount) { row ->
                            loadColumn(row, sampleSize)
                        }
                        loadedSampleSize = sampleSize
                    }
                    if (verticalDirection) {
                        // With 6 covers in group 0, cellSize 242.5 and spacing 10, the span is
                        // 1515 px; shifting by exactly this amount repeats group 0's picture, so
                        // the wrap of progress at 1 is seamless for it and any group with the same
                        // count.
                        verticalSpan = (cellSize + cellSpacing) * coversSpriteRows[0].size
                    } else {
                        horizontalSpan = (cellSize + cellSpacing) * coversSpriteRows[0].size
                    }
                }
                // lockCanvas returns null when no surface is available; the pass is skipped and
                // the loop tries again straight away.
                val canvas = surfaceHolder.lockCanvas() ?: continue
                drawFrame(canvas, coversSpriteRows)
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas)
                } catch (e: Exception) {
                    Log.e("AnimatedPackCoversView", "Error during canvas unlock", e)
                    // Ends the loop; the bitmaps are still recycled below.
                    interrupted = true
                }
            }
            // Reached on every exit from the loop, so bitmaps are freed on the thread that drew
            // them.
            recycleBitmaps(coversSpriteRows)
        }

        /**
         * Decodes only the bounds of cover (0, 0) and doubles the sample size until half that
         * width, divided by it, fits in cellSize. A 1000 px wide cover with cellSize 200 gives
         * scale 500: 500 > 200 makes 2, 250 > 200 makes 4, 125 stops, so covers decode 250 px
         * wide. The first cover's width stands for all covers.
         */
        private fun computeSampleSize(): Int {
            val opts = BitmapFactory.Options()
            var sampleSize = 1
            opts.inJustDecodeBounds = true
            loadBitmap(0, 0, opts)
            if (opts.outWidth > cellSize) {
                val scale = opts.outWidth / 2
                while (scale / sampleSize > cellSize) {
                    sampleSize *= 2
                }
            }
            return sampleSize
        }

        private fun loadBitmap(row: Int, col: Int, opts: BitmapFactory.Options?): Bitmap? {
            // loadColumn passes the cover index as row and the group as col, so the pattern
            // receives group then cover when vertical and cover then group when horizontal.
            // Locale.ENGLISH keeps the digits ASCII so names match resource names.
            val resName = if (verticalDirection) String.format(Locale.ENGLISH, resPattern, col, row) else String.format(Locale.ENGLISH, resPattern, row, col)
            val id = resources.getIdentifier(resName, "drawable", packageName)
            // getIdentifier returns 0 for a missing drawable, which loadColumn treats as the end
            // of a group; with inJustDecodeBounds set, decodeResource returns null but fills the
            // options' size fields.
            return if (id == 0) null else BitmapFactory.decodeResource(resources, id, opts)
        }

        private fun drawFrame(canvas: Canvas, coversSpriteRows: Array<List<Bitmap>>) {
            canvas.drawColor(backgroundColor)
            if (verticalDirection) {
                drawVertical(canvas, coversSpriteRows)
            } else {
                drawHorizontal(canvas, coversSpriteRows)
            }
        }

        /**
         * Rows stack top to bottom; each bitmap is scaled whole into its rect because the source
         * rect is null, so row 0, drawn at half height and full width, is squeezed.
         */
        private fun drawHorizontal(canvas: Canvas, coversSpriteRows: Array<List<Bitmap>>) {
            val sign_positive = 1
            val directionOffset = sign_positive * horizontalSpan * progress
            val coverSize = cellSize
            var y = 0f
            for (i in coversSpriteRows.indices) {
                val row = coversSpriteRows[i]
                // Even rows shift by +offset and odd rows by -offset, so neighbouring rows scroll
                // in opposite directions.
                val sign: Int = if (i % 2 == 0) sign_positive else -sign_positive
                var x = sign * directionOffset
                var frameIndex= 0
                val lastCover = i == 0
                val targetSize = if (lastCover) coverSize / 2 else coverSize
                // Fill from the offset up to the right edge, cycling through the covers
                while (x < surfaceWidth) {
                    drawRect.set(x, y, x + coverSize, y + targetSize)
                    canvas.drawBitmap(row[frameIndex], null, drawRect, null)
                    x += coverSize + cellSpacing
                    frameIndex++
                    if (frameIndex > row.lastIndex) {
                        frameIndex = 0
                    }
                }
                // Fill the space left of the offset, cycling backwards
                x = sign * directionOffset - (coverSize + cellSpacing)
                frameIndex = row.lastIndex
                while (x > -coverSize) {
                    drawRect.set(x, y, x + coverSize, y + targetSize)
                    canvas.drawBitmap(row[frameIndex], null, drawRect, null)
                    x -= coverSize + cellSpacing
                    frameIndex--
                    if (frameIndex < 0) frameIndex = row.lastIndex
                }
                // A half row plus two full rows and their gaps fill the height exactly; see
                // measureSurface.
                y += cellSpacing + targetSize
            }
        }

        /**
         * Same scheme as drawHorizontal along y, with square cells and columns placed left to
         * right.
         */
        private fun drawVertical(canvas: Canvas, coversSpriteRows: Array<List<Bitmap>>) {
            val sign_positive = 1
            val directionOffset = sign_positive * verticalSpan * progress
            val coverSize = cellSize
            var x = 0f
            for (i in coversSpriteRows.indices) {
                val row = coversSpriteRows[i]
                val sign: Int = if (i % 2 == 0) sign_positive else -sign_positive
                var y = sign * directionOffset
                var coverIndex = 0
                // Fill from the offset down to the bottom edge, cycling through the covers
                while (y < surfaceHeight) {
                    drawRect.set(x, y, x + coverSize, y + coverSize)
                    canvas.drawBitmap(row[coverIndex], null, drawRect, null)
                    y += coverSize + cellSpacing
                    coverIndex++
                    if (coverIndex > row.lastIndex) {
                        coverIndex = 0
                    }
                }
                // Fill the space above the offset, cycling backwards
                y = sign * directionOffset - (coverSize + cellSpacing)
                coverIndex = row.lastIndex
                while (y > -coverSize) {
                    drawRect.set(x, y, x + coverSize, y + coverSize)
                    canvas.drawBitmap(row[coverIndex], null, drawRect, null)
                    y -= coverSize + cellSpacing
                    coverIndex--
                    if (coverIndex < 0) coverIndex = row.lastIndex
                }
                // Four columns with three gaps fill the width exactly; see measureSurface.
                x += cellSpacing + coverSize
            }
        }

        private val progress: Float
            get() = ((System.currentTimeMillis() - startTime) % ANIMATION_DURATION_MS) / ANIMATION_DURATION_MS.toFloat()

        /**
         * Loads covers 0, 1, 2 and so on of one group until a name does not resolve, decoding at
         * the shared sample size in RGB_565, which uses two bytes per pixel and has no alpha; the
         * list is empty if the first cover is missing.
         */
        private fun loadColumn(col: Int, sampleSize: Int): List<Bitmap> {
            val opts = BitmapFactory.Options()
            opts.inSampleSize = sampleSize
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            val result = ArrayList<Bitmap>()
            var i = 0
            while (true) {
                val bitmap = loadBitmap(i, col, opts) ?: return result
                result.add(bitmap)
                i++
            }
        }

        @Synchronized
        fun pauseAndGetElapsed(): Long {
            if (paused) {
                return animationStartOffset
            }
            paused = true
            animationStartOffset = System.currentTimeMillis() - startTime
            return animationStartOffset
        }

        private fun recycleBitmaps(array: Array<List<Bitmap>>) {
            for (list in array) {
                for (bitmap in list) {
                    bitmap.recycle()
                }
            }
        }

        @Synchronized
        fun resumeAnimation() {
            if (!paused) {
                return
            }
            startTime = System.currentTimeMillis() - animationStartOffset
            paused = false
            synchronized(lock) {
                lock.notify()
            }
        }

        fun setLayoutChanged(layoutChanged: Boolean) {
            this.layoutChanged.set(layoutChanged)
        }

        private fun measureSurface() {
            surfaceWidth = surfaceHolder.surfaceFrame.width()
            surfaceHeight = surfaceHolder.surfaceFrame.height()
            if (verticalDirection) {
                // Vertical mode splits the width into CELL_COUNT square columns with 1 % gaps:
                // width 1000 gives spacing 10 and cellSize (1000 - 30) / 4 = 242.5.
                cellSpacing = surfaceWidth * 0.01f
                cellSize = (surfaceWidth - cellSpacing * (CELL_COUNT - 1)) / CELL_COUNT
            } else {
                // Horizontal mode fits a half-height row and two full rows with two gaps into the
                // height, hence the divisor 2.5: height 1000 and spacing 20 give (1000 - 40) / 2.5
                // = 384, and 192 + 384 + 384 + 40 = 1000.
                cellSpacing = resources.getDimension(Dimens.onboarding_horizontal_covers_spacing)
                cellSize = (surfaceHeight - 2 * cellSpacing) / ROW_COUNT_HORIZONTAL_K
            }
        }
    }

    companion object {
        private const val CELL_COUNT = 4
        /**
         * progress wraps to 0 every 30,000 ms.
         */
        private const val ANIMATION_DURATION_MS = 30000L
        private const val ROW_COUNT_HORIZONTAL_K = 2.5f
    }
}
