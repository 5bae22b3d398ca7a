/*
 * Draws a marker shape, a rounded rectangle with a triangle pointing down from its bottom edge,
 * using a path that is built once at construction.
 */
package app.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.shapes.Shape
import app.ui.util.dpToPx

class TriangleMarkerShape(
    context: Context,
    private val desiredWidth: Float,
    private val desiredHeight: Float,
    private val cornerSize: Float,
    private val triangleSize: Float
) : Shape() {

    private val cornerPathEffect = CornerPathEffect(context.dpToPx(2f))
    private val path = Path()

    init {
        // Base corners sit 2×triangleSize to each side of centre and 2×triangleSize above the
        // bottom, with the tip at bottom centre. For example, width 20, height 30 and size 3 give
        // (4,24), (10,30) and (16,24).
        path.moveTo(
            /* x = */ desiredWidth / 2 - triangleSize * 2,
            /* y = */ desiredHeight - triangleSize * 2
        )
        path.lineTo(desiredWidth / 2, desiredHeight)
        path.lineTo(
            /* x = */ desiredWidth / 2 + triangleSize * 2,
            /* y = */ desiredHeight - triangleSize * 2
        )
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        paint.pathEffect = cornerPathEffect
        canvas.drawPath(path, paint)
        paint.pathEffect = null
        // The rectangle stops triangleSize above the bottom (27 in that example), so only the tip
        // of the triangle shows below it.
        canvas.drawRoundRect(
            /* left = */ 0f,
            /* top = */ 0f,
            /* right = */ desiredWidth,
            /* bottom = */ desiredHeight - (triangleSize),
            /* rx = */ cornerSize,
            /* ry = */ cornerSize,
            /* paint = */ paint
        )
    }
}
