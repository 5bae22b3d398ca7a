/*
 * Shows a tip in a 336 dp wide popup. The popup is 84 dp tall for the first-level tip and 66 dp
 * tall otherwise. The title comes from the tip type's text resource, and a tap on the text view
 * dismisses the popup. The background is a white triangle-marker shape drawn into a bitmap and
 * shown through a colour filter at 95% opacity.
 */
package app.loop.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.grid.TriangleMarkerShape
import app.resources.ColorRes
import app.resources.DimenRes
import app.resources.IdRes
import app.resources.LayoutRes
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import app.drawable.toBitmap

class TextTipPopup(
    anchorView: View,
    text: LoopTipType
) : PopupWindow() {

    private val context: Context = anchorView.context

    private val textView: TextView = View.inflate(context, LayoutRes.popup_first_tip, null) as TextView

    init {
        val heightValue = if (text == LoopTipType.FIRST_LEVEL) 84f else 66f

        val width = context.dpToPx(336f)
        val height = context.dpToPx(heightValue)

        contentView = textView
        isOutsideTouchable = true
        this.width = width.toInt()
        this.height = height.toInt()
        textView.findViewById<TextView>(IdRes.tv_title).setText(text.textRes)
        textView.setOnClickListener { dismiss() }
        // The window width and height must be set first, because createBackground renders its
        // bitmap at those pixel sizes.
        textView.background = createBackground(width, height)
    }

    private fun createBackground(width: Float, height: Float): Drawable {
        val cornerRadius = context.resources.getDimension(DimenRes.medium_corner_size)
        val triangleSize = context.dpToPx(10f)
        return ShapeDrawable(TriangleMarkerShape(context, width, height, cornerRadius, triangleSize)).run {
            paint.color = context.getColorCompat(ColorRes.white)
            // The shape is rasterised at the popup's integer size, so the background bitmap
            // matches the window exactly, with the truncated dp values.
            val bitmap = toBitmap(this@TextTipPopup.width, this@TextTipPopup.height, Bitmap.Config.ARGB_8888)
            BitmapDrawable(context.resources, bitmap).apply {
                // Keeps the colours and lowers the alpha to 95%
                val colorMatrixFilter = ColorMatrixColorFilter(
                    ColorMatrix(
                        floatArrayOf(
                            1f, 0f, 0f, 0f, 0f,
                            0f, 1f, 0f, 0f, 0f,
                            0f, 0f, 1f, 0f, 0f,
                            0f, 0f, 0f, 0.95f, 0f
                        )
                    )
                )
                colorFilter = colorMatrixFilter
            }
        }
    }
}
