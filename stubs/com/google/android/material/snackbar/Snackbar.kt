// Stand-in for Material components' Snackbar (com.google.android.material, not served by any
// registry): a message bar added at the bottom of the nearest content frame above the given view,
// removed after its duration. Its view is a frame with a rounded GradientDrawable background whose
// one child is a SnackbarContentLayout holding the message TextView and the action Button.
package com.google.android.material.snackbar

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

class Snackbar private constructor(private val parent: ViewGroup, text: CharSequence, private val duration: Int) {

    val view: View
    private var anchor: View? = null

    init {
        val context = parent.context
        val content = SnackbarContentLayout(context)
        content.addView(TextView(context).apply { this.text = text }, android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(Button(context).apply { visibility = View.GONE })
        view = FrameLayout(context).apply {
            background = GradientDrawable()
            addView(content)
        }
    }

    fun setAnchorView(anchorView: View?): Snackbar {
        anchor = anchorView
        return this
    }

    fun setAction(text: CharSequence?, listener: View.OnClickListener?): Snackbar {
        val action = (view as ViewGroup).let { (it.getChildAt(0) as ViewGroup).getChildAt(1) as Button }
        action.text = text
        action.visibility = if (text.isNullOrEmpty() || listener == null) View.GONE else View.VISIBLE
        action.setOnClickListener { listener?.onClick(it); dismiss() }
        return this
    }

    fun show() {
        if (view.parent != null) return
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        anchor?.let { params.bottomMargin = parent.height - it.top }
        parent.addView(view, params)
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed({ dismiss() }, if (duration == LENGTH_SHORT) 1500L else if (duration == LENGTH_LONG) 2750L else duration.toLong())
        }
    }

    fun dismiss() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    companion object {
        const val LENGTH_INDEFINITE = -2
        const val LENGTH_SHORT = -1
        const val LENGTH_LONG = 0

        @JvmStatic
        fun make(view: View, text: CharSequence, duration: Int): Snackbar =
            Snackbar(findSuitableParent(view), text, duration)

        @JvmStatic
        fun make(view: View, resId: Int, duration: Int): Snackbar =
            make(view, view.resources.getText(resId), duration)

        private fun findSuitableParent(view: View): ViewGroup {
            var current: View? = view
            var fallback: ViewGroup? = null
            while (current != null) {
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    fallback = current
                }
                current = current.parent as? View
            }
            return fallback ?: (view as? ViewGroup ?: view.rootView as ViewGroup)
        }
    }
}
