/*
 * Renders a Drawable into a Bitmap of the requested size and config. A BitmapDrawable whose config
 * matches, or when no config is given, reuses its own bitmap and scales it if the size differs.
 * Any other drawable is drawn onto a new bitmap.
 */
package app.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
    return when {
        this is BitmapDrawable && (config == null || this.bitmap.config == config) -> when {
            // When the size equals the intrinsic size, the drawable's own bitmap instance is
            // returned, so changing it also changes the drawable.
            width != intrinsicWidth || height != intrinsicHeight -> Bitmap.createScaledBitmap(
                this.bitmap,
                width,
                height,
                true
            )
            else -> bitmap
        }
        else -> {
            // The bounds are copied into separate ints because setBounds changes the Rect that
            // bounds returns.
            val oldBounds = bounds
            val oldLeft = oldBounds.left
            val oldTop = oldBounds.top
            val oldRight = oldBounds.right
            val oldBottom = oldBounds.bottom
            // A null config falls back to ARGB_8888.
            val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
            setBounds(0, 0, width, height)
            draw(Canvas(bitmap))
            setBounds(oldLeft, oldTop, oldRight, oldBottom)
            bitmap
        }
    }
}
