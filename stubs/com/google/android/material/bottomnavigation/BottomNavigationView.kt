// Stand-in for Material components' BottomNavigationView (com.google.android.material, not served
// by any registry): a row of the menu's items (given by the layout's app:menu); a tap reports the
// item to the selection listener and, when the listener accepts it, marks it selected.
package com.google.android.material.bottomnavigation

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.SupportMenuInflater

class BottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnNavigationItemSelectedListener {
        fun onNavigationItemSelected(item: MenuItem): Boolean
    }

    @SuppressLint("RestrictedApi")
    private val menu: MenuBuilder = MenuBuilder(context)
    private var selectedListener: OnNavigationItemSelectedListener? = null

    var selectedItemId: Int = 0
        private set

    init {
        orientation = HORIZONTAL
        val menuAttr = context.resources.getIdentifier("menu", "attr", context.packageName)
        val menuRes = if (attrs != null && menuAttr != 0) {
            val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(menuAttr))
            typedArray.getResourceId(0, 0).also { typedArray.recycle() }
        } else {
            0
        }
        if (menuRes != 0) {
            inflateMenu(menuRes)
        }
    }

    fun getMenu(): Menu = menu

    @SuppressLint("RestrictedApi")
    fun inflateMenu(menuRes: Int) {
        SupportMenuInflater(context).inflate(menuRes, menu)
        removeAllViews()
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            addView(TextView(context).apply {
                id = item.itemId
                text = item.title
                gravity = Gravity.CENTER
                isClickable = true
                setOnClickListener { onItemTapped(item) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        if (menu.size() > 0) {
            markSelected(menu.getItem(0).itemId)
        }
    }

    @Deprecated("Use setOnItemSelectedListener")
    fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        selectedListener = listener
    }

    private fun onItemTapped(item: MenuItem) {
        if (selectedListener?.onNavigationItemSelected(item) != false) {
            markSelected(item.itemId)
        }
    }

    private fun markSelected(itemId: Int) {
        selectedItemId = itemId
        for (index in 0 until childCount) {
            getChildAt(index).isSelected = getChildAt(index).id == itemId
        }
    }
}
