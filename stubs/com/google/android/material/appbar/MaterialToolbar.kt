// Stand-in for Material components' MaterialToolbar (com.google.android.material, not served):
// the AppCompat Toolbar.
package com.google.android.material.appbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

open class MaterialToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Toolbar(context, attrs)
