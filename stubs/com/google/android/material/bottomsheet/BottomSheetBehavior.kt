// Stand-in for Material components' BottomSheetBehavior (com.google.android.material, not served):
// holds the sheet's maximum width, applied by BottomSheetDialog to its sheet frame.
package com.google.android.material.bottomsheet

import android.view.View
import android.view.ViewGroup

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
            // A cap: a sheet narrower than the cap keeps filling its window.
            params.width = if (maxWidth < view.resources.displayMetrics.widthPixels) maxWidth else ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = params
        }
    }
}
