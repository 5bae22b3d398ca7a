/*
 * Restyles a Snackbar's built-in views: it rounds and recolors the background, sets fonts and
 * colors on the message and action, and optionally anchors it.
 */
package app.ui.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import loading.R

fun Snackbar.styleSnackbar(context: Context, resources: Resources, anchor: View?) {
    // Only a background that unwraps to a GradientDrawable is restyled; any other background is
    // left unchanged.
    val background = DrawableCompat.unwrap(this.view.background) as? GradientDrawable

    background?.let {
        it.cornerRadius = resources.getDimension(R.dimen.medium_corner_size)
        it.color = context.getThemeColorStateList(R.attr.colorSecondary)
        this.view.background = it
    }

    // These casts rely on the content layout being the first child, with the message at index 0
    // and the action at index 1; any other layout throws ClassCastException.
    val snackbarContentLayout = (this.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
    val messageView = snackbarContentLayout.getChildAt(0) as TextView
    val actionView = snackbarContentLayout.getChildAt(1) as Button

    messageView.typeface = context.getTypeface(R.font.noto_sans_regular)
    messageView.textSize = 15f
    messageView.setTextColor(context.getColorCompat(R.color.white))

    actionView.typeface = context.getTypeface(R.font.noto_sans_medium)
    actionView.setTextColor(context.getColorCompat(R.color.burnt_sienna))

    if (anchor != null) {
        this.setAnchorView(anchor)
    }
}
