/*
 * Draws a small rounded-rectangle icon for a volume fade type: rising for IN, flat for CONSTANT
 * and falling for OUT. onSizeChanged computes all geometry ahead of time: an inset border path, a
 * full-size clip path and one fill path per type. onDraw only paints these. It strokes the border,
 * draws the translucent fill for the current type clipped to the rounded shape, and then draws the
 * type's line on top. isSelected switches the fill and line to the primary colour. type is read on
 * every draw, so a new value appears on the next redraw.
 */
package com.dradario.layers.feature.composition.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import resources.R
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import app.ui.util.getThemeColor

class VolumeFadeTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.layersVolumeFadeTypeViewStyle
) : View(context, attrs, defStyleAttr) {

    enum class FadeType {
        IN,
        CONSTANT,
        OUT;

        companion object {
            // Maps the fade_type attribute value: 1 = in, 2 = out, anything else = constant
            fun fromValue(typeValue: Int) = when (typeValue) {
                1 -> IN
                2 -> OUT
                else -> CONSTANT
            }
        }
    }

    /**
     * fadeColor is used for the border and for the fill when the view is not selected.
     */
    private val fadeColor = context.getColorCompat(R.color.jakarta)
    private val unselectedColor = context.getThemeColor(R.attr.colorOnSurface)
    private val selectedColor = context.getThemeColor(R.attr.colorPrimary)

    private val cornerRadius = context.dpToPx(6f)
    private val strokeWidth = context.dpToPx(2f)
    /**
     * The 1dp inset is half of the 2dp stroke, so a stroke centred on the inset bounds stays
     * inside the view.
     */
    private val inset = context.dpToPx(1f)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@VolumeFadeTypeView.strokeWidth
        color = fadeColor
    }

    /**
     * One paint is shared by the fill and the line. Each of them sets its own colour and alpha
     * before drawing.
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = this@VolumeFadeTypeView.strokeWidth
    }

    var type: FadeType = FadeType.CONSTANT

    private val bounds = RectF()
    private val borderPath = Path()
    private val clipPath = Path()

    private val inPath = Path()
    private val constantPath = Path()
    private val outPath = Path()

    init {
        if (attrs != null) {
            // A missing fade_type attribute reads as 0, which maps to CONSTANT.
            val typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.VolumeFadeTypeView,
                    defStyleAttr,
                    0
            )
            type = FadeType.fromValue(typedArray.getInt(R.styleable.VolumeFadeTypeView_fade_type, 0))
            typedArray.recycle()
        }
    }

    private fun drawConstantLine(canvas: Canvas) {
        val centerY = bounds.height() / 2f
        // The y position is half of the inset bounds' height. The line extends a stroke width past
        // each side of the bounds, so it spans the full width.
        canvas.drawLine(bounds.left - strokeWidth, centerY, bounds.right + strokeWidth, centerY, linePaint)
    }

    /**
     * Draws the rising diagonal from bottom-left to top-right, kept inset by 1dp.
     */
    private fun drawInLine(canvas: Canvas) = canvas.drawLine(
        bounds.left + inset,
        bounds.bottom - inset,
        bounds.right - inset,
        bounds.top + inset,
        linePaint
    )

    private fun drawTypeLine(canvas: Canvas) {

        linePaint.apply {
            color = if (isSelected) selectedColor else unselectedColor
            // Alpha is forced to opaque after the colour is set. This overrides the 85 left on the
            // paint by drawFill and any alpha carried by the colour itself.
            alpha = 255
        }

        when (type) {
            FadeType.IN -> drawInLine(canvas)
            FadeType.CONSTANT -> drawConstantLine(canvas)
            FadeType.OUT -> drawOutLine(canvas)
        }
    }

    private fun drawOutLine(canvas: Canvas) =
        canvas.drawLine(
            bounds.left + inset,
            bounds.top + inset,
            bounds.right - inset,
            bounds.bottom - inset,
            linePaint
        )

    private fun drawFill(canvas: Canvas) {

        linePaint.apply {
            color = if (isSelected) selectedColor else fadeColor
            // An alpha of 85 out of 255 gives the fill about one-third opacity.
            alpha = 85
        }

        when (type) {
            FadeType.IN -> canvas.drawPath(inPath, linePaint)
            FadeType.CONSTANT -> canvas.drawPath(constantPath, linePaint)
            FadeType.OUT -> canvas.drawPath(outPath, linePaint)
        }
    }

    private fun updateConstantPath(width: Float, height: Float) {
        // The flat fill starts one stroke width above the middle. For example, a height of 40 and
        // a stroke width of 4 put its top edge at y 16.
        val centerY = (height / 2f) - strokeWidth

        with(constantPath) {
            reset()
            moveTo(0f, centerY)
            lineTo(width, centerY)
            lineTo(width, height)
            lineTo(0f, height)
            close()
        }
    }

    /**
     * Builds the triangle under the rising line, with corners at bottom-left, top-right and
     * bottom-right.
     */
    private fun updateInPath(width: Float, height: Float) {
        with(inPath) {
            reset()
            moveTo(0f, height)
            lineTo(width, 0f)
            lineTo(width, height)
            close()
        }
    }

    private fun updateOutPath(width: Float, height: Float) {
        // No moveTo is called, so after reset the contour starts at the origin. The result is the
        // triangle under the falling line, from top-left to bottom-right to bottom-left.
        with(outPath) {
            reset()
            lineTo(width, height)
            lineTo(0f, height)
            close()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Only the fill is clipped. The border before it and the line after restore are drawn
        // without the clip.
        canvas.drawPath(borderPath, strokePaint)
        canvas.save()
        canvas.clipPath(clipPath)
        drawFill(canvas)
        canvas.restore()
        drawTypeLine(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val width = w.toFloat()
        val height = h.toFloat()

        // For example, a width of 40 with a 1dp inset of 2px gives bounds from x 2 to 38.
        with(bounds) {
            set(
                inset,
                inset,
                width - inset,
                height - inset
            )
        }

        with(borderPath) {
            reset()
            addRoundRect(
                bounds,
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
            )
        }

        // The clip covers the full view, not the inset bounds, so the fill reaches under the
        // border stroke.
        with(clipPath) {
            reset()
            addRoundRect(
                RectF(0f, 0f, width, height),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
            )
        }

        // All three fill paths are rebuilt on every size change, whatever the current type, so
        // changing type later needs no new geometry.
        updateInPath(width, height)
        updateConstantPath(width, height)
        updateOutPath(width, height)
    }
}
