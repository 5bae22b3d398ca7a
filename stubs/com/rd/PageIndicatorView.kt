// Stand-in for PageIndicatorView (com.rd, romandanylyk's library, not served by any registry): a
// row of dots, one per page (count), the selected one drawn filled and the others faded.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws one dot per page from count and selection, but ignores the view's XML attributes in this
 * stub, unlike the library, which reads piv_count and piv_selectedColor.
 */
open class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4f * resources.displayMetrics.density
    private val padding = 8f * resources.displayMetrics.density

    var count: Int = 3
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var selection: Int = 0
        set(value) {
            field = value.coerceIn(0, (count - 1).coerceAtLeast(0))
            invalidate()
        }

    var selectedColor: Int = Color.WHITE
    var unselectedColor: Int = Color.argb(0x66, 0xFF, 0xFF, 0xFF)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * radius * 2 + (count - 1).coerceAtLeast(0) * padding).toInt() + paddingLeft + paddingRight
        val height = (radius * 2).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(paddingLeft + radius + i * (radius * 2 + padding), paddingTop + radius, radius, paint)
        }
    }
}
