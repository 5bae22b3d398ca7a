/*
 * Shows a 280 by 89 dp popup on a triangle-marker background that pops in with a scale animation
 * and settles with a spring. The content starts at scale 0. show() runs two 200 ms object
 * animators in sequence in an AnimatorSet, and the end of the second starts a spring that brings
 * the scale back to 1. Private helpers build the background shape and the spring from the anchor's
 * context.
 */
package app.loop.actions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow
import app.grid.TriangleMarkerShape
import app.resources.ColorRes
import app.resources.DimenRes
import app.resources.LayoutRes
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

class AcademyCompletePopup(
    anchorView: View
) : PopupWindow() {

    private val context: Context = anchorView.context

    private val contentView: View = View.inflate(context, LayoutRes.popup_academy_complete, null)

    init {
        // Pixel sizes are kept as floats because they size both the window, after truncation to
        // Int, and the background shape, so the two stay in step.
        val width = context.dpToPx(280f)
        val height = context.dpToPx(89f)

        setContentView(contentView)
        this.width = width.toInt()
        this.height = height.toInt()
        isOutsideTouchable = true
        contentView.background = createBackground(width, height)
        // Content is collapsed to zero on both axes, so nothing is visible until show() scales it
        // up around the view's default centre pivot.
        contentView.scaleY = 0f
        contentView.scaleX = 0f
    }

    /**
     * Grows to 1 over 200 ms, then shrinks to 0.8 over 200 ms. When the shrink ends,
     * springAnimation.start() is called. onAnimationEnd is invoked from the spring's listener, not
     * from the animator set.
     */
    fun show(onAnimationEnd: () -> Unit) {
        val scaleXIn = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)
        val scaleYIn = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f)

        val scaleXOut = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f)
        val scaleYOut = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f)

        // A standalone FloatValueHolder drives the spring, and each update is copied to both scale
        // axes; a spring value of 900 becomes a scale of 0.9.
        val springAnimation = createSpringAnimation(FloatValueHolder()) { scale ->
            contentView.scaleX = scale
            contentView.scaleY = scale
        }

        springAnimation.addEndListener { _, _, _, _ ->
            onAnimationEnd()
        }

        val animatorIn = ObjectAnimator.ofPropertyValuesHolder(contentView, scaleXIn, scaleYIn).apply {
            duration = 200L
            interpolator = AccelerateInterpolator()
        }

        val animatorOut = ObjectAnimator.ofPropertyValuesHolder(contentView, scaleXOut, scaleYOut).apply {
            duration = 200L
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) = Unit
                override fun onAnimationCancel(animator: Animator) = Unit
                override fun onAnimationStart(animator: Animator) = Unit

                override fun onAnimationEnd(animator: Animator) {
                    springAnimation.start()
                }
            })
        }

        val animatorSet = AnimatorSet()
        // Sequential play starts the shrink only after the grow ends, so the spring always takes
        // over from a scale of 0.8.
        animatorSet.playSequentially(animatorIn, animatorOut)
        animatorSet.start()
    }

    private fun createBackground(width: Float, height: Float): Drawable {
        val cornerRadius = context.resources.getDimension(DimenRes.medium_corner_size)
        val triangleSize = context.dpToPx(10f)
        return ShapeDrawable(TriangleMarkerShape(context, width, height, cornerRadius, triangleSize)).apply {
            paint.color = context.getColorCompat(ColorRes.jakarta)
        }
    }

    // The spring runs on a 0..1000 scale; updates are mapped back to a scale factor.
    private fun createSpringAnimation(valueHolder: FloatValueHolder, onAnimationUpdate: (Float) -> Unit): SpringAnimation {
        return SpringAnimation(valueHolder).apply {
            // A rest position of 1000 maps to a final scale of 1.0, and a damping ratio of 0.5 is
            // under 1, so the scale overshoots past 1 and bounces before it settles.
            setSpring(SpringForce(1000f))
            spring.setDampingRatio(0.5f)
            spring.setStiffness(1500f)
            // A start of 800 maps to 0.8, which is where animatorOut leaves the view, so the scale
            // does not jump when the spring begins.
            setStartValue(800f)
            addUpdateListener { _, value, _ ->
                onAnimationUpdate(value / 1000f)
            }
        }
    }
}
