/*
 * Shows a level-loading overlay for one pack level. show() marks it visible, logs a view event
 * with the pack title and fills in the title, level label, rounded backgrounds, diagonal gradient
 * and snapshot cells. A gradient view can spin endlessly. startAnimation and stopAnimation act
 * only after show() has set loaderVisible, so calling them earlier does nothing. fadeOutLoader and
 * hideLoaderImmediately dismiss the overlay, and both cancel any running rotation through the
 * shared rotationAnimator reference.
 */
package app.composition

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.analytics3.MusicAnalytics
import app.resources.ColorRes
import app.resources.DimenRes
import app.resources.IdRes
import app.resources.StringResources
import app.ui.util.createRoundedDrawable
import app.ui.util.getColorCompat
import academy.model.PackInfo
import com.dradario.layers.common.ui.widget.LevelSnapshotView
import component.AppComponent

class LevelLoaderView(
    val rootView: View,
    val levelArgument: PackInfo,
    val levelComponent: AppComponent,
) {
    /**
     * These views are looked up once, at construction. rootView must contain every id, because a
     * missing view gives a null that Kotlin rejects when it is assigned to these non-null types.
     */
    val levelTracker: MusicAnalytics = levelComponent.musicAnalytics()
    val loaderContainer: View = rootView.findViewById(IdRes.container_level_loader)
    val snapshotContainer: View = rootView.findViewById(IdRes.container_snapshot)
    val gradientView: View = rootView.findViewById(IdRes.view_gradient)
    val backgroundView: View = rootView.findViewById(IdRes.view_background)
    val snapshotView: LevelSnapshotView = rootView.findViewById(IdRes.view_snapshot)

    /**
     * Holds the running rotation, or null when none is running. Only startAnimation assigns it,
     * and cancelRotation clears it.
     */
    var rotationAnimator: ObjectAnimator? = null
    /**
     * Gate for startAnimation and stopAnimation. Only show() sets it.
     */
    var loaderVisible = false

    /**
     * Makes one full turn every 5000 ms at constant speed. Restarting from 0 after 360 degrees
     * lands on the same visual angle, so the loop has no visible jump.
     */
    fun createRotationAnimator(): ObjectAnimator {
        return ObjectAnimator.ofFloat(gradientView, View.ROTATION, 0f, 360f).apply {
            duration = 5000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
    }

    /**
     * Calling it with no animator stored is harmless.
     */
    fun cancelRotation() {
        rotationAnimator?.cancel()
        rotationAnimator = null
    }

    /**
     * Rotation stops before the fade starts. The end action hides the container, restores alpha to
     * 1 so the next show() appears fully opaque, and only then calls onAnimationEnd.
     */
    fun fadeOutLoader(onAnimationEnd: () -> Unit) {
        cancelRotation()
        loaderContainer.animate().alpha(0f).withEndAction {
            loaderContainer.isGone = true
            loaderContainer.alpha = 1f
            onAnimationEnd()
        }
    }

    /**
     * Unlike fadeOutLoader, this hides at once and runs no callback.
     */
    fun hideLoaderImmediately() {
        loaderContainer.isGone = true
        cancelRotation()
    }

    fun applySnapshotBackground(context: Context, color: Int) {
        snapshotContainer.background = context.createRoundedDrawable(
            ColorStateList.valueOf(color),
            DimenRes.medium_corner_size
        )
        // Makes children clip to the rounded outline of the background drawable.
        snapshotContainer.clipToOutline = true
    }

    fun bindLevelInfo(rootView: View, argument: PackInfo, component: AppComponent) {
        val context = rootView.context
        val titleView = rootView.findViewById<TextView>(IdRes.tv_level_title)
        val levelView = rootView.findViewById<TextView>(IdRes.tv_level)

        titleView.text = argument.packTitle
        // levelNumber fills the format argument, so level 3 is inserted into the localized
        // level-name string.
        levelView.text = context.getString(
            StringResources.composition_academy_map_level_name,
            argument.levelNumber
        )

        // The snapshot container and the background view use one color but different corner radii.
        val jakartaColor = context.getColorCompat(ColorRes.jakarta)
        applySnapshotBackground(context, jakartaColor)
        applyBackgroundColor(context, jakartaColor)
        applyGradientBackground()
        showSnapshot(argument.levelNumber, component)
    }

    fun applyBackgroundColor(context: Context, color: Int) {
        backgroundView.background = context.createRoundedDrawable(
            ColorStateList.valueOf(color),
            DimenRes.composition_academy_loader_gradient_inner_radius
        )
    }

    /**
     * Spreads the six colors evenly from the bottom-left to the top-right corner.
     */
    fun applyGradientBackground() {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BL_TR,
            gradientColors()
        ).apply { shape = GradientDrawable.RECTANGLE }

        gradientView.background = gradient
    }

    fun showSnapshot(levelNumber: Int, component: AppComponent) {
        val snapshotCells = component.levelSnapshotProvider().getSnapshots(levelNumber)
        snapshotView.setCells(snapshotCells)
    }

    /**
     * Each call builds and starts a new animator and stores it in rotationAnimator.
     */
    fun startAnimation() {
        if (loaderVisible) {
            this.rotationAnimator = createRotationAnimator().also { it.start() }
        }
    }

    fun stopAnimation() {
        if (loaderVisible) {
            cancelRotation()
        }
    }

    /**
     * Returns a fresh array on each call.
     */
    fun gradientColors() = intArrayOf(
        Color.parseColor("#315F68"),
        Color.parseColor("#3E456E"),  // dark indigo
        Color.parseColor("#772A70"),  // dark purple
        Color.parseColor("#C96982"),
        Color.parseColor("#B3557F"),  // muted raspberry
        Color.parseColor("#721C76")   // dark violet
    )

    /**
     * Rotation does not start here; startAnimation must be called afterwards for the gradient to
     * spin.
     */
    fun show() {
        loaderVisible = true
        loaderContainer.isVisible = true
        levelTracker.logLevelInfoViewScreen(levelArgument.packTitle)
        bindLevelInfo(rootView, levelArgument, levelComponent)
    }
}
