// Stand-in for Material components' MaterialShapeDrawable (com.google.android.material, not
// served): fills the bounds with a rounded rectangle of the model's corner sizes in the fill
// colour for the current state.
package com.google.android.material.shape

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class MaterialShapeDrawable(private val shapeAppearanceModel: ShapeAppearanceModel) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fillColor: ColorStateList? = null

    fun setFillColor(fillColor: ColorStateList?) {
        this.fillColor = fillColor
        onStateChange(state)
        invalidateSelf()
    }

    override fun isStateful(): Boolean = fillColor?.isStateful == true

    override fun onStateChange(state: IntArray): Boolean {
        val color = fillColor?.getColorForState(state, fillColor?.defaultColor ?: 0) ?: 0
        val changed = paint.color != color
        paint.color = color
        return changed
    }

    override fun draw(canvas: Canvas) {
        val model = shapeAppearanceModel
        val radii = floatArrayOf(
            model.topLeftCornerSize, model.topLeftCornerSize,
            model.topRightCornerSize, model.topRightCornerSize,
            model.bottomRightCornerSize, model.bottomRightCornerSize,
            model.bottomLeftCornerSize, model.bottomLeftCornerSize
        )
        val path = Path().apply { addRoundRect(RectF(bounds), radii, Path.Direction.CW) }
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
