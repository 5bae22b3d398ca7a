/*
 * Plays tap feedback: a 100 ms decelerating shrink from 1 to 0.9, then a spring back to 1. Each
 * scale is reported with the caller's key, and onAnimationEnd fires when the spring stops. The
 * spring works in units 1000 times the scale. A single FloatValueHolder is shared by every call.
 */
package app.loop.view

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.addListener
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

object SpringScaleAnimator {

    /**
     * Every call drives this same holder, so overlapping animations act on one value.
     */
    private val springConfig = FloatValueHolder()

    /**
     * The key defaults to -1 and is only passed back, so one pair of callbacks can tell items
     * apart.
     */
    fun startScaleAnimation(
        key: Int = -1,
        onAnimationUpdate: (key: Int, scale: Float) -> Unit,
        onAnimationEnd: (key: Int) -> Unit
    ) {
        // Spring phase that runs after the initial scale-down finishes
        val builder = SpringAnimation(springConfig).apply {
            // A final position of 1000 means scale 1, and the start of 900 matches the 0.9 where
            // the shrink ends.
            setSpring(SpringForce(1000f))
            spring.setDampingRatio(0.5f)
            spring.setStiffness(1500f)
            setStartValue(900f)

            addUpdateListener { animation, value, velocity ->
                onSpringUpdate(onAnimationUpdate, key, animation, value, velocity)
            }
            addEndListener { animation, canceled, value, velocity ->
                onSpringEnd(onAnimationEnd, key, animation, canceled, value, velocity)
            }
        }

        ValueAnimator.ofFloat(1f, 0.9f)
            .apply {
                interpolator = DecelerateInterpolator()
                duration = 100
                addListener(
                    onEnd = {
                        springConfig.setValue(900f)
                        builder.start()
                    }
                )
                addUpdateListener { onAnimatorUpdate(onAnimationUpdate, key, it) }
            }
            .start()
    }

    private fun onAnimatorUpdate(
        onAnimationUpdate: (key: Int, scale: Float) -> Unit,
        key: Int,
        animator: ValueAnimator
    ) {
        onAnimationUpdate(key, animator.animatedValue as Float)
    }

    private fun onSpringUpdate(
        onAnimationUpdate: (key: Int, scale: Float) -> Unit,
        key: Int,
        @Suppress("UNUSED_PARAMETER") animator: DynamicAnimation<*>?,
        value: Float,
        @Suppress("UNUSED_PARAMETER") velocity: Float
    ) {
        // The value is converted back to a scale; for example, a spring value of 950 reports 0.95.
        onAnimationUpdate(key, value / 1000f)
    }

    private fun onSpringEnd(
        onAnimationEnd: (key: Int) -> Unit,
        key: Int,
        @Suppress("UNUSED_PARAMETER") animation: DynamicAnimation<*>?,
        @Suppress("UNUSED_PARAMETER") canceled: Boolean,
        @Suppress("UNUSED_PARAMETER") value: Float,
        @Suppress("UNUSED_PARAMETER") velocity: Float
    ) {
        // This runs whether the spring settled or was canceled.
        onAnimationEnd(key)
    }

}
