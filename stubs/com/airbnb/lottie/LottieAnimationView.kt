// Stand-in for Airbnb's Lottie LottieAnimationView (com.airbnb.lottie, not served by any registry):
// an ImageView that plays an animation's timeline. The duration is read from the raw Lottie JSON
// given by setAnimation (its in/out frames "ip"/"op" and frame rate "fr"); the frames themselves are
// not drawn, but the animation's first embedded image asset is shown. Animator listeners hear the
// start, repeats and end of each play.
package com.airbnb.lottie

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import org.json.JSONObject

open class LottieAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply { duration = 0L }

    var progress: Float
        get() = animator.animatedValue as? Float ?: 0f
        set(value) {
            animator.setCurrentFraction(value)
        }

    var repeatCount: Int
        get() = animator.repeatCount
        set(value) {
            animator.repeatCount = value
        }

    var speed: Float = 1f

    val duration: Long
        get() = animator.duration

    fun setAnimation(rawRes: Int) {
        animator.duration = try {
            val json = JSONObject(resources.openRawResource(rawRes).bufferedReader().use { it.readText() })
            json.optJSONArray("assets")?.optJSONObject(0)?.optString("p")?.takeIf { it.startsWith("data:image/") }?.let {
                val bytes = android.util.Base64.decode(it.substringAfter(','), android.util.Base64.DEFAULT)
                setImageBitmap(android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }
            val frames = json.optDouble("op", 0.0) - json.optDouble("ip", 0.0)
            val rate = json.optDouble("fr", 0.0)
            if (rate > 0.0 && frames > 0.0) (frames / rate * 1000.0).toLong() else 0L
        } catch (e: Exception) {
            0L
        }
    }

    fun playAnimation() {
        animator.duration = (animator.duration / speed.coerceAtLeast(0.01f)).toLong()
        animator.start()
    }

    fun cancelAnimation() {
        animator.cancel()
    }

    fun pauseAnimation() {
        animator.pause()
    }

    fun isAnimating(): Boolean = animator.isRunning

    fun addAnimatorListener(listener: Animator.AnimatorListener) {
        animator.addListener(listener)
    }

    fun removeAnimatorListener(listener: Animator.AnimatorListener) {
        animator.removeListener(listener)
    }
}
