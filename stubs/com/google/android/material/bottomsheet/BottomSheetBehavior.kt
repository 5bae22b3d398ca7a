// Stand-in for Material components' BottomSheetBehavior (com.google.android.material, not served):
// holds the sheet's maximum width, applied by BottomSheetDialog to its sheet frame.
package com.google.android.material.bottomsheet

import android.view.View

class BottomSheetBehavior<V : View> {
    internal var sheet: V? = null

    var maxWidth: Int = -1
        set(value) {
            field = value
            sheet?.let { it.layoutParams?.let { lp -> if (value > 0) lp.width = minOf(value, it.resources.displayMetrics.widthPixels); it.requestLayout() } }
        }

    fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
    }
}
