package app.loop.view

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import androidx.core.animation.addListener
import x0.b_2
import x0.e_2
import x0.f_2
import x0.g_2

object SpringScaleAnimator {

    /**
     * Shared by every call, so overlapping animations act on the same instance.
     */
    private val springConfig = `e_2`()

    fun startScaleAnimation(
        key: Int = -1,
        onAnimationUpdate: (key: Int, scale: Float) -> Unit,
        onAnimationEnd: (key: Int) -> Unit
    ) {
        // Spring phase that runs after the initial scale-down finishes
        val builder = `f_2`(springConfig).apply {
            t(`g_2`(1000f))
            q().d(0.5f)
            q().f(1500f)
            k(900f)

            c { animation, value, velocity ->
                onSpringUpdate(onAnimationUpdate, key, animation, value, velocity)
            }
            b { animation, canceled, value, velocity ->
                onSpringEnd(onAnimationEnd, key, animation, canceled, value, velocity)
            }
        }

        // Scales down from 1 to 0.9 over 100 ms. The spring starts only when this ends.
        ValueAnimator.ofFloat(1f, 0.9f)
            .apply {
                interpolator = DecelerateInterpolator()
                duration = 100
                addListener(
                    onEnd = {
                        springConfig.b(900f)
                        builder.m()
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
        @Suppress("UNUSED_PARAMETER") animator: `b_2`?,
        value: Float,
        @Suppress("UNUSED_PARAMETER") velocity: Float
    ) {
        // Spring values are in thousandths: 900 becomes a scale of 0.9, and 1000 becomes 1.0.
        onAnimationUpdate(key, value / 1000f)
    }

    private fun onSpringEnd(
        onAnimationEnd: (key: Int) -> Unit,
        key: Int,
        @Suppress("UNUSED_PARAMETER") animation: `b_2`?,
        @Suppress("UNUSED_PARAMETER") canceled: Boolean,
        @Suppress("UNUSED_PARAMETER") value: Float,
        @Suppress("UNUSED_PARAMETER") velocity: Float
    ) {
        // The canceled flag is ignored, so onAnimationEnd runs whether or not the spring was
        // cancelled.
        onAnimationEnd(key)
    }

}
