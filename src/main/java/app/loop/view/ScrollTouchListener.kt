/*
 * Turns touches on a palette RecyclerView into scroll, show-press and tap callbacks through a
 * GestureDetector with long press disabled. Scroll distances are forwarded only after enableScroll
 * is called. Every ACTION_UP or ACTION_CANCEL turns scrolling off and fires onScrollEnd before the
 * detector sees the event. A tap that follows a shown press is swallowed; any other tap springs
 * the item under the finger and reports its model when the spring ends.
 */
package app.loop.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.composition.ui.PaletteLoopAdapter
import app.loop.model.LoopModel
import androidx.core.view.GestureDetectorCompat

class ScrollTouchListener(
    context: Context,
    recycler: RecyclerView,
    onScrollDispatch: (Float, Float) -> Unit,
    private val onScrollEnd: () -> Unit,
    onShowPress: (Float, LoopModel) -> Unit,
    onTapUp: (LoopModel) -> Unit
) : View.OnTouchListener {

    private val gestureHelper = GestureHelper(recycler, onScrollDispatch, onShowPress, onTapUp)
    private val gestureDetector = GestureDetectorCompat(context, gestureHelper)

    init {
        gestureDetector.setIsLongpressEnabled(false)
    }

    fun finishScroll() {
        gestureHelper.setScrollEnabled(false)
        onScrollEnd.invoke()
    }

    fun enableScroll() {
        gestureHelper.setScrollEnabled(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, e: MotionEvent?): Boolean {
        // This is handled before delegating, so the detector still receives the up event after
        // scrolling has already been disabled.
        when (e?.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> finishScroll()
        }

        return gestureDetector.onTouchEvent(e)
    }

    private class GestureHelper(
        private val recycler: RecyclerView,
        private val onScroll: (Float, Float) -> Unit,
        private val onShowPress: (Float, LoopModel) -> Unit,
        private val onTapUp: (LoopModel) -> Unit
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * It starts false, so scrolling does nothing until enableScroll is called.
         */
        private var scrollEnabled = false
        /**
         * This is set when a press is shown, so the next tap-up is consumed without the tap
         * animation; any scroll clears it.
         */
        private var pressed = false

        fun setScrollEnabled(enabled: Boolean) {
            scrollEnabled = enabled
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            pressed = false
            return if (scrollEnabled) {
                onScroll.invoke(distanceX, distanceY)
                true
            } else {
                // Returning false leaves the scroll unconsumed by the detector.
                false
            }
        }

        override fun onShowPress(e: MotionEvent) {
            pressed = true
            val component = recycler.findChildViewUnder(e.x, e.y) ?: return
            // This assumes every child's holder is a PaletteLoopAdapter.LoopViewHolder.
            val vh = recycler.findContainingViewHolder(component) as PaletteLoopAdapter.LoopViewHolder
            onShowPress.invoke(component.x, vh.model)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (pressed) {
                pressed = false
                return true
            }

            val component = recycler.findChildViewUnder(e.x, e.y) ?: return true
            val vh = recycler.findContainingViewHolder(component) as PaletteLoopAdapter.LoopViewHolder
            // onTapUp receives the model only after the spring finishes.
            SpringScaleAnimator.startScaleAnimation(
                    onAnimationUpdate = { _, value -> vh.itemView.scaleX = value; vh.itemView.scaleY = value },
                    onAnimationEnd = { onTapUp.invoke(vh.model) }
            )
            return true
        }
    }
}
