/*
 * Draws a loading icon made of a stroked circle with three vertical bars inside, and animates the
 * top ends of the bars in an endless loop. A setup method first fixes the square bounds, the
 * stroke width and the bar gap, then builds the animator set from them. The update listeners write
 * the bar end positions into shared fields and request a redraw, and draw reads those fields.
 * start attaches a listener that restarts the set each time it ends, and cancelAnimation detaches
 * that listener before cancelling.
 */
package app.loop.icon

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import app.ui.util.getColorCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import loading.R

class LoopIconDrawer(context: Context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColorCompat(R.color.white)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var strokeWidth: Float = 0f
    private var gap: Float = 0f

    private var rightLineEnd: Float = 0f
    private var leftLineEnd: Float = 0f
    private var centerLineEnd: Float = 0f

    private var animator: Animator? = null
    private val bounds: Rect = Rect()

    /**
     * Places a square icon inset by margin on every side; for size 100 and margin 10, the bounds
     * become (10, 10, 90, 90), iconSize is 80, the stroke width is about 7.27 and the gap is about
     * 11.43.
     */
    fun setup(view: View, size: Float, margin: Float) {

        val borders = margin.toInt()
        bounds.set(borders, borders, (size - margin).toInt(), (size - margin).toInt())

        val iconSize = size - margin * 2

        strokeWidth = iconSize / 11f
        gap = iconSize / 7f

        createAnimator(view)
    }

    /**
     * Anchors a square of side size to the bottom-right corner of a loopWidth by loopHeight area,
     * inset by margin; for an area of 300 by 200, size 40 and margin 8, the bounds become (252,
     * 152, 292, 192).
     */
    fun setupWithBounds(
        view: View,
        loopWidth: Float,
        loopHeight: Float,
        size: Float,
        margin: Float
    ) {
        bounds.set(
            (loopWidth - size - margin).toInt(),
            (loopHeight - size - margin).toInt(),
            (loopWidth - margin).toInt(),
            (loopHeight - margin).toInt()
        )

        strokeWidth = size / 11f
        gap = size / 7f

        createAnimator(view)
    }

    /**
     * Must run after bounds, strokeWidth and gap are set, because every target position is
     * computed here from the vertical centre of the bounds. The centre bar's three steps last 200,
     * 300 and 100 ms, 600 ms in total, which matches the left and right bars' 300 ms run plus
     * reversal, so the whole set ends together.
     */
    fun createAnimator(view: View) {
        val top = bounds.exactCenterY()

        val leftTopPoint = top - gap
        val leftAnimator = createLeftAnimator(view, top)

        val centerTopPoint = top + strokeWidth / 2
        val centerBottomPoint = top + strokeWidth
        centerLineEnd = centerTopPoint

        val centerAnimator = createCenterAnimator(view, centerTopPoint, centerBottomPoint)
        val centerSlideAnimator = createCenterSlideAnimator(view, centerBottomPoint, leftTopPoint)
        val centerLastAnimator = createCenterLastAnimator(view, leftTopPoint, centerTopPoint)

        val rightAnimator = createRightAnimator(view, top)

        animator = AnimatorSet().apply {
            play(leftAnimator)
            play(rightAnimator)
            playSequentially(centerAnimator, centerSlideAnimator, centerLastAnimator)
        }
    }

    fun createLeftAnimator(view: View, top: Float): Animator {
        val from = top - gap
        val to = top + strokeWidth
        // Sets the resting position so that a draw before the animation starts shows the bar at
        // its first frame.
        leftLineEnd = from

        return ValueAnimator.ofFloat(from, to).apply {
            duration = 300L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                leftLineEnd = (it.animatedValue as Float)
                view.postInvalidateOnAnimation()
            }

            // One repeat in reverse makes the bar go out and come back, 600 ms in all.
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
        }
    }

    fun createRightAnimator(view: View, top: Float): Animator {
        val from = top + strokeWidth / 2
        val to = top - gap

        rightLineEnd = from

        return ValueAnimator.ofFloat(from, to).apply {
            duration = 300L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                rightLineEnd = (it.animatedValue as Float)
                view.postInvalidateOnAnimation()
            }

            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
        }
    }

    fun createCenterAnimator(view: View, from: Float, to: Float): Animator {
        centerLineEnd = from

        return ValueAnimator.ofFloat(from, to).apply {
            duration = 200L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                centerLineEnd = (it.animatedValue as Float)
                view.postInvalidateOnAnimation()
            }
        }
    }

    fun createCenterLastAnimator(view: View, from: Float, to: Float): Animator {
        return ValueAnimator.ofFloat(from, to).apply {
            duration = 100L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                centerLineEnd = (it.animatedValue as Float)
                view.postInvalidateOnAnimation()
            }
        }
    }

    fun createCenterSlideAnimator(view: View, from: Float, to: Float): Animator {
        return ValueAnimator.ofFloat(from, to).apply {
            duration = 300L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                centerLineEnd = (it.animatedValue as Float)
                view.postInvalidateOnAnimation()
            }
        }
    }

    /**
     * Canvas y grows downward, so each bar runs up from iconTop, two stroke widths below the
     * centre, to its animated end. The circle uses the stroke width and the bars use gap as their
     * thickness, so the paint width is reset on every draw before the circle is drawn.
     */
    fun draw(canvas: Canvas) {
        paint.strokeWidth = strokeWidth

        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()

        val iconTop = centerY + strokeWidth * 2
        val leftX = centerX - strokeWidth * 2
        val rightX = centerX + strokeWidth * 2

        canvas.drawCircle(centerX, centerY, bounds.width() / 2F, paint)

        paint.strokeWidth = gap
        canvas.drawLine(leftX, iconTop, leftX, leftLineEnd, paint)
        canvas.drawLine(centerX, iconTop, centerX, centerLineEnd, paint)
        canvas.drawLine(rightX, iconTop, rightX, rightLineEnd, paint)
    }

    fun start() {
        animator?.addListener(LoopAnimatorListener())
        animator?.start()
    }

    /**
     * Listeners are removed first because cancelling an Android animator also fires
     * onAnimationEnd, which the loop listener would turn into a restart.
     */
    fun cancelAnimation() {
        animator?.removeAllListeners()
        animator?.cancel()
    }

    class LoopAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit
        override fun onAnimationEnd(animation: Animator) = animation.start()
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
    }
}
