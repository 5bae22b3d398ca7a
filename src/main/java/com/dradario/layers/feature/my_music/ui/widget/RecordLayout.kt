package com.dradario.layers.feature.my_music.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A record row. While its record plays it shows a line along its bottom edge, filled up to the
 * playback progress, a fraction from 0 to 1. Written from its caller (RecordsAdapter).
 */
class RecordLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var lineVisible = false
    private var progress = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33652DC1 }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF652DC1.toInt() }
    private val lineHeight = 2 * resources.displayMetrics.density

    init {
        setWillNotDraw(false)
    }

    fun setLineVisible(visible: Boolean) {
        lineVisible = visible
        if (!visible) progress = 0f
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!lineVisible) return
        val top = height - lineHeight
        canvas.drawRect(0f, top, width.toFloat(), height.toFloat(), trackPaint)
        canvas.drawRect(0f, top, width * progress, height.toFloat(), progressPaint)
    }
}
