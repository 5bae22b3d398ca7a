/*
 * Builds a scripted demonstration in which a hand image moves to a loop view, presses, follows a
 * curve onto a composition field, releases and returns. createSequence measures the screen
 * positions once and passes them to each step builder. It then chains the five animators so that
 * each one starts only when the previous one ends. Listeners make the field show a loop as the
 * press starts and finish placement as the release starts. The path step scrolls the field on
 * every frame, and the return step clears the field's loops once it ends.
 */
package app.loop.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Path
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.animation.addListener
import app.academy.FieldLoop
import app.loop.model.LoopModel
import com.dradario.layers.feature.composition.ui.widget.CompositionFieldView

object HandAnimations {

    fun createSequence(
        ivHand: ImageView,
        field: CompositionFieldView,
        loopView: View,
        loopModel: LoopModel,
        timelineCellSize: Float,
        initialHandPositionX: Int,
        initialHandPositionY: Int
    ): AnimatorSet {
        // One buffer is reused for both location lookups, so each value is copied out before the
        // buffer is overwritten.
        val tempLoc = IntArray(2)

        // Width, height and screen location are read immediately, so the views must already be
        // laid out.
        val loopWidth = loopView.width
        val loopHeight = loopView.height
        loopView.getLocationOnScreen(tempLoc)
        val initialPalettePositionX = tempLoc[0].toFloat()
        val initialPalettePositionY = tempLoc[1].toFloat()

        // The target is a third of the way into the loop view; for example, a view at x = 300 with
        // width 90 gives 330.
        val palettePositionX = initialPalettePositionX + loopWidth / 3f
        val palettePositionY = initialPalettePositionY + loopHeight / 3f

        // This throws if the field has no fixed loop.
        val firstFixedLoop = field.getFirstFixedLoop()!!

        field.getLocationOnScreen(tempLoc)
        val initialFieldPositionY = tempLoc[1]

        val translationAnimator = createTranslationAnimator(
            ivHand, initialHandPositionX, initialHandPositionY, palettePositionX, palettePositionY
        )
        val pressAnimator = createPressAnimator(ivHand, field, loopModel, initialPalettePositionX)
        val pathAnimator = createPathAnimator(
            ivHand, field, firstFixedLoop, loopWidth, timelineCellSize, loopHeight,
            initialFieldPositionY, palettePositionX, palettePositionY
        )
        val releaseAnimator = createReleaseAnimator(ivHand, field)
        val returnAnimator = createReturnAnimator(
            ivHand, field, initialFieldPositionY, initialHandPositionX, initialHandPositionY
        )

        return AnimatorSet().apply {
            playSequentially(
                translationAnimator, pressAnimator,
                pathAnimator, releaseAnimator, returnAnimator
            )
        }
    }

    /**
     * The target translation equals the palette position minus the hand's start; for example, a
     * hand at 800 and a palette at 330 give translationX -470.
     */
    fun createTranslationAnimator(
        ivHand: ImageView,
        initialHandPositionX: Int,
        initialHandPositionY: Int,
        palettePositionX: Float,
        palettePositionY: Float
    ): ValueAnimator = ObjectAnimator.ofPropertyValuesHolder(
        ivHand, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -(initialHandPositionX - palettePositionX)),
        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -(initialHandPositionY - palettePositionY))
    ).apply { duration = 1000 }

    fun createPressAnimator(
        ivHand: ImageView, field: CompositionFieldView, loopModel: LoopModel,
        initialLoopPositionX: Float
    ): ValueAnimator = ObjectAnimator.ofPropertyValuesHolder(
        ivHand, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.95f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.95f)
    ).apply {
        duration = 200
        interpolator = DecelerateInterpolator()
        // The loop appears at the loop view's left edge as soon as the press begins, not after the
        // scale finishes.
        addListener(
            onStart = {
                field.showLoopAt(initialLoopPositionX, loopModel)
            }
        )
    }

    fun createPathAnimator(
        ivHand: ImageView, field: CompositionFieldView, loop: FieldLoop, loopWidth: Int,
        timelineCellSize: Float, loopHeight: Int, initialFieldPositionY: Int,
        palettePositionX: Float, palettePositionY: Float
    ): ValueAnimator {
        val loopWidthF = loopWidth.toFloat()
        // f is the curve's end height: the field's screen top plus the loop's yPos plus a third of
        // the loop height, mirroring the third used for the start point.
        val f = initialFieldPositionY + loop.yPos + loopHeight / 3f
        val path = Path().apply {
            moveTo(palettePositionX, palettePositionY)
            // Both control points sit one loop width right of the start, and the second sits
            // halfway down to f. The curve therefore bows right before it ends at x = 0.1 × loop
            // width.
            cubicTo(
                palettePositionX + loopWidthF, palettePositionY,
                palettePositionX + loopWidthF,
                palettePositionY - ((palettePositionY - f) * 0.5f),
                0.1f * loopWidthF, f
            )
        }
        // Despite its name, this is a Float: the field's screen top plus one timeline cell, which
        // is later subtracted from the hand's y.
        val intValue = initialFieldPositionY + timelineCellSize

        val objectAnimator =
            ObjectAnimator.ofFloat(ivHand, View.X, View.Y, path)
                .apply { duration = 1000 }

        // The hand's current position becomes the field's scroll offset on every frame of the
        // path.
        objectAnimator.addUpdateListener { updateHandPosition(field, ivHand, intValue, it) }
        return objectAnimator
    }

    fun createReturnAnimator(
        ivHand: ImageView,
        field: CompositionFieldView,
        initialFieldPositionY: Int,
        initialHandPositionX: Int,
        initialHandPositionY: Int
    ): ValueAnimator {
        // This is the distance from the field's vertical middle to the hand's start y; for
        // example, hand y 1500, field top 400 and height 600 give 800, so translationY animates to
        // -800.
        val value = initialHandPositionY - (initialFieldPositionY + field.height / 2)
        return ObjectAnimator.ofPropertyValuesHolder(
            ivHand, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, initialHandPositionX.toFloat()),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -value.toFloat())
        ).apply {
            duration = 1000
            // Once the step ends, both translations reset and the field's loops are cleared, so
            // another run starts from a clean state.
            addListener(
                onEnd = {
                    ivHand.translationX = 0f
                    ivHand.translationY = 0f
                    field.clearLoopsAndInvalidate()
                }
            )
        }
    }

    fun createReleaseAnimator(ivHand: ImageView, field: CompositionFieldView): ValueAnimator =
        ObjectAnimator.ofPropertyValuesHolder(
            ivHand, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f))
            .apply {
                duration = 200
                interpolator = AccelerateInterpolator()
                // Placement is finished as the scale-back begins rather than when it completes.
                addListener(
                    onStart = { field.finishPlacing() }
                )
            }

    private fun updateHandPosition(
        field: CompositionFieldView, ivHand: ImageView, timelineCellSize: Float, @Suppress("UNUSED_PARAMETER") animator: ValueAnimator) {
        // The offset shifts the hand's y up by the field top plus one cell before it is handed to
        // the field.
        field.setScrollOffset(ivHand.x, ivHand.y - timelineCellSize)
    }

}
