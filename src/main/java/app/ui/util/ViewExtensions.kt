/*
 * View helpers for a ripple background and a debounced click listener.
 */
package app.ui.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import loading.R

/**
 * The highlight color defaults to the theme's colorControlHighlight and draws over the given
 * drawable.
 */
fun View.setRippleBackground(drawable: Drawable, highlightColor: Int = context.getThemeColor(R.attr.colorControlHighlight)) {
    background = RippleDrawable(
        ColorStateList.valueOf(highlightColor),
        drawable,
        null
    )
}

fun View.setDebouncedClickListener(debounceInterval: Long, listenerBlock: (View) -> Unit) {
    setOnClickListener(DebouncedClickListener(debounceInterval, listenerBlock))
}
