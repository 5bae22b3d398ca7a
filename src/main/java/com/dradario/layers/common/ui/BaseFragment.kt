/*
 * Fragment base that takes its layout resource and has an empty reset hook subclasses may
 * override.
 */
package com.dradario.layers.common.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment(@LayoutRes layoutResId: Int) : Fragment(layoutResId) {

    open fun reset() {
        // nothing by default
    }

}
