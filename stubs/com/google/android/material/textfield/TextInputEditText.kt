// Stand-in for Material components' TextInputEditText (com.google.android.material, not served):
// the AppCompat EditText.
package com.google.android.material.textfield

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

open class TextInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs)
