/*
 * Wraps a TimeAnimator that starts at once and forwards only each frame's delta time, the
 * milliseconds since the previous frame, to the caller. End and cancel each get their own
 * callback.
 */
package app.loop.view

import android.animation.Animator
import android.animation.TimeAnimator
import androidx.core.animation.addListener

object AnimationFactory {

    fun createTimeAnimator(
        onAnimationUpdate: (Long) -> Unit,
        onAnimationEnd: () -> Unit,
        onAnimationCancel: () -> Unit
    ): Animator = TimeAnimator().apply {
        setTimeListener { animation, totalTime, deltaTime ->
            onTimeUpdate(onAnimationUpdate, animation, totalTime, deltaTime)
        }
        addListener(
            onEnd = { onAnimationEnd() }
        )
        addListener(
            onCancel = { onAnimationCancel() }
        )
        // It starts before being returned, so the caller only ever receives a running animator.
        start()
    }

    private fun onTimeUpdate(
        onAnimationUpdate: (Long) -> Unit,
        @Suppress("UNUSED_PARAMETER") animator: TimeAnimator?,
        @Suppress("UNUSED_PARAMETER") totalTime: Long,
        deltaTime: Long
    ) { onAnimationUpdate(deltaTime) }
}
