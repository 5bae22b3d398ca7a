// Stand-in for Material components' SnackbarContentLayout (com.google.android.material, not
// served): the row inside a Snackbar's view holding the message TextView, then the action Button.
package com.google.android.material.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

class SnackbarContentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
}
