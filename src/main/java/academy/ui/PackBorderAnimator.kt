/*
 * Builds an animated border around a pack card. Construction gives the border container and the
 * background view rounded, theme-coloured backgrounds and fills the gradient view with a fixed
 * six-colour diagonal gradient. start spins the gradient view a full turn every five seconds with
 * no end, and stop cancels and discards that animator.
 */
package academy.ui

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import app.resources2.AttrRes
import app.resources2.DimenRes
import app.resources2.IdRes
import app.ui.util.createRoundedDrawable
import app.ui.util.getThemeColor

class PackBorderAnimator(root: View) {

    private val containerPackBorder = root.findViewById<View>(IdRes.container_pack_border)
    private val viewGradient = root.findViewById<View>(IdRes.view_gradient)
    private val viewBackground = root.findViewById<View>(IdRes.view_background)
    /**
     * Null while stopped; each start call assigns a newly built animator.
     */
    private var rotationAnimator: ObjectAnimator? = null

    init {
        val context = root.context
        val attrColor = context.getThemeColor(AttrRes.colorSecondaryVariant)
        containerPackBorder.background = context.createRoundedDrawable(
            android.content.res.ColorStateList.valueOf(attrColor),
            DimenRes.medium_corner_size
        )
        // Clips the container's children to its rounded outline, so the rotating gradient view is
        // cut at the corners.
        containerPackBorder.clipToOutline = true

        viewBackground.background = context.createRoundedDrawable(
            android.content.res.ColorStateList.valueOf(attrColor),
            DimenRes.academy_congratulations_border_radius
        )

        viewGradient.background = GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            getGradientColors()
        ).apply {
            shape = GradientDrawable.RECTANGLE
        }
    }

    private fun createRotationAnimator(): ObjectAnimator {
        // Rotates 0 to 360 degrees linearly and restarts, so the speed stays constant and the wrap
        // from 360 back to 0 is seamless.
        return ObjectAnimator.ofFloat(viewGradient, View.ROTATION, 0f, 360f).apply {
            duration = 5_000L
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
    }

    private fun getGradientColors(): IntArray {
        return intArrayOf(
            Color.parseColor("#315F68"),
            Color.parseColor("#3E456E"),
            Color.parseColor("#772A70"),
            Color.parseColor("#C96982"),
            Color.parseColor("#B3557F"),
            Color.parseColor("#721C76")
        )
    }

    /**
     * A fresh animator is built on each call, so rotation always begins again at 0 degrees.
     */
    fun start() {
        rotationAnimator = createRotationAnimator()
        rotationAnimator?.start()
    }

    fun stop() {
        // cancel leaves the view at whatever angle it had reached; clearing the field makes the
        // next start build a new animator.
        rotationAnimator?.cancel()
        rotationAnimator = null
    }
}
