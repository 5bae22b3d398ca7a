/*
 * Holds one handler per screen event, each stored by its matching doOn setter and read by the
 * composition view when that event fires. The properties are lateinit, so reading one before its
 * setter has run throws UninitializedPropertyAccessException, and calling a setter again replaces
 * the earlier handler.
 */
package app.composition

import app.loop.model.LoopModel

class CompositionCallbacks {

    internal lateinit var onLoopDragged: (Float, Float) -> Unit

    internal lateinit var onStopLoopDrag: () -> Unit

    /**
     * Receives the x position where the press began and the loop under it.
     */
    internal lateinit var onLoopDragStarted: (Float, LoopModel) -> Unit

    internal lateinit var onChangePlayingStatus: (Boolean) -> Unit

    internal lateinit var onLoopTypeSelected: (Int) -> Unit

    internal lateinit var onTapUp: (LoopModel) -> Unit

    internal lateinit var onBackPressed: () -> Unit

    fun doOnBackPressed(block: () -> Unit) {
        onBackPressed = block
    }

    fun doOnChangePlayingStatus(block: (Boolean) -> Unit) {
        onChangePlayingStatus = block
    }

    fun doOnLoopDragStarted(block: (Float, LoopModel) -> Unit) {
        onLoopDragStarted = block
    }

    fun doOnLoopDragged(block: (Float, Float) -> Unit) {
        onLoopDragged = block
    }

    fun doOnLoopTypeSelected(block: (Int) -> Unit) {
        onLoopTypeSelected = block
    }

    fun doOnStopLoopDrag(block: () -> Unit) {
        onStopLoopDrag = block
    }

    fun doOnTapUp(block: (LoopModel) -> Unit) {
        onTapUp = block
    }
}
