/*
 * Plays a two-stage pop on an icon and its background. First a 200 ms decelerating grow from scale
 * 1 to 1.2 runs. Then a spring brings the scale back to 1, overshooting and wobbling on the way.
 * Each frame of both stages writes the same scale to both views, and the spring is started only
 * from the first animator's end callback.
 */
package app.loop.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

object ScaleAnimations {

    fun startScaleAnimation(iconView: View, backgroundView: View) {
        // The spring runs on the scale multiplied by 1000.
        val springForce = FloatValueHolder()
        val springAnimation = SpringAnimation(springForce).apply {
            // Final position 1000 is scale 1.0 and start value 1200 matches the 1.2 the grow stage
            // ends on, so the hand-off has no jump. A damping ratio of 0.2 is well under 1, so the
            // scale swings below 1.0 before it settles.
            setSpring(SpringForce(1000f))
            spring.setDampingRatio(0.2f)
            spring.setStiffness(1500f)
            setStartValue(1200f)
            addUpdateListener { animation, value, velocity ->
                onSpringUpdate(iconView, backgroundView, animation, value, velocity)
            }
        }

        // This grows the scale from 1 to 1.2 over 200 ms. When it ends, the listener calls start on
        // springAnimation.
        val animator = ValueAnimator.ofFloat(1f, 1.2f).apply {
            interpolator = DecelerateInterpolator()
            duration = 200
            addListener(ScaleAnimatorListener(springAnimation))
            addUpdateListener { animator -> onAnimatorFrame(iconView, backgroundView, animator) }
        }

        animator.start()
    }

    private fun onSpringUpdate(
        iconView: View,
        backgroundView: View,
        scale: DynamicAnimation<*>,
        value: Float,
        velocity: Float,
    ) {
        // Removes the ×1000 factor: a spring value of 1200 gives scale 1.2, and 1000 gives 1.0.
        val floatValue = value / 1000f
        iconView.setViewScale(floatValue)
        backgroundView.setViewScale(floatValue)
    }

    private fun onAnimatorFrame(iconView: View, backgroundView: View, animator: ValueAnimator) {
        // ValueAnimator.ofFloat makes animatedValue a Float, so the cast holds.
        val floatValue = animator.animatedValue as Float
        iconView.setViewScale(floatValue)
        backgroundView.setViewScale(floatValue)
    }

    private fun View.setViewScale(scale: Float) {
        scaleX = scale
        scaleY = scale
    }

    private class ScaleAnimatorListener(
        private val springAnimation: SpringAnimation,
    ) : Animator.AnimatorListener {

        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
        override fun onAnimationStart(animation: Animator) = Unit

        /**
         * Android also reports end after a cancel, so start runs in that case too.
         */
        override fun onAnimationEnd(animation: Animator) {
            springAnimation.start()
        }
    }
}
