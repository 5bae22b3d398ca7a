// Stand-in for Material components' BottomSheetDialog (com.google.android.material, not served): a
// dialog whose content sits in a frame at the bottom of the window, with its BottomSheetBehavior.
package com.google.android.material.bottomsheet

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog

open class BottomSheetDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :
    AppCompatDialog(context, theme) {

    val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior()

    override fun setContentView(view: View) {
        val sheet = FrameLayout(context)
        sheet.addView(view)
        super.setContentView(sheet, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        behavior.sheet = sheet
        window?.let {
            // The sheet spans the window's width: a plain background, without the dialog's insets.
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
