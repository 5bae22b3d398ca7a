/*
 * Draws an animated loop icon preview by handing all drawing to a LoopIconDrawer. Each size change
 * passes the new width and height to the drawer, together with the handle size from the injected
 * CellMetrics and a 4dp border. Callers drive the animation with start and stop it with release.
 */
package com.dradario.layers.feature.composition.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import component.AppComponent
import app.component3.ComponentInjector
import app.loop.icon.LoopIconDrawer
import app.loop.view.CellMetrics
import app.ui.util.dpToPx

class PreviewIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val renderer = LoopIconDrawer(context)

    private val cellMetrics: CellMetrics

    init {
        // The metrics are looked up from the app component at construction, so they are ready
        // before the first onSizeChanged.
        cellMetrics = ComponentInjector.componentForView(this, AppComponent::class.java).cellMetrics()
    }

    fun release() {
        renderer.cancelAnimation()
    }

    fun updateSize(width: Float, height: Float) {
        val handleSize = cellMetrics.handleSize
        // The border is fixed at 4dp, while the handle size follows the shared cell metrics.
        val borderSize = context.dpToPx(4f)
        renderer.setupWithBounds(this, width, height, handleSize, borderSize)
    }

    fun start() {
        renderer.start()
    }

    override fun onDraw(canvas: Canvas) {
        renderer.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSize(w.toFloat(), h.toFloat())
    }
}
