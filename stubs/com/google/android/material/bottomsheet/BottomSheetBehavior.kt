// Stand-in for Material components' BottomSheetBehavior (com.google.android.material, not served):
// holds the sheet's maximum width, applied by BottomSheetDialog to its sheet frame.
package com.google.android.material.bottomsheet

import android.view.View

class BottomSheetBehavior<V : View> {
    internal var sheet: V? = null
        set(value) {
            field = value
            applyMaxWidth()
        }

    private var maxWidth: Int = -1

    fun getMaxWidth(): Int = maxWidth

    fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
        applyMaxWidth()
    }

    private fun applyMaxWidth() {
        val view = sheet ?: return
        val params = view.layoutParams ?: return
        if (maxWidth > 0) {
            params.width = minOf(maxWidth, view.resources.displayMetrics.widthPixels)
            view.layoutParams = params
        }
    }
}
