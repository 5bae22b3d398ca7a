/*
 * A centred vertical banner that reports whether a save succeeded. It inflates its own icon and
 * title into itself and uses a fixed translucent background. showSuccess and showFailure swap the
 * icon and text and then make the view visible, while hide makes it gone. Each of them animates
 * the change through a delayed transition.
 */
package com.dradario.layers.feature.composition.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.transition.TransitionManager
import resources.R
import app.ui.util.getColorCompat

class SavedResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val icon: ImageView
    val title: TextView

    init {
        // The layout is inflated with this view as its parent, so the two children can be found
        // right after.
        View.inflate(context, R.layout.view_saved_result, this)
        icon = findViewById(R.id.iv_icon)
        title = findViewById(R.id.tv_title)

        // Orientation, gravity and background are set in code, so they override whatever the XML
        // attributes give.
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(context.getColorCompat(R.color.black_rock_08))
    }

    fun hide() {
        TransitionManager.beginDelayedTransition(this)
        visibility = View.GONE
    }

    fun showFailure() {
        icon.setImageResource(R.drawable.ic_close_cirle_stroke)
        title.text = context.getString(R.string.composition_save_result_failure)
        // The transition starts after the content is set and just before the visibility change, so
        // the change is animated on the next layout pass.
        TransitionManager.beginDelayedTransition(this)
        visibility = View.VISIBLE
    }

    fun showSuccess() {
        icon.setImageResource(R.drawable.ic_check_mark_circle)
        title.text = context.getString(R.string.composition_save_result_success)
        TransitionManager.beginDelayedTransition(this)
        visibility = View.VISIBLE
    }
}
