// Stand-in for Material components' MaterialSharedAxis (com.google.android.material.transition, not
// served): the fade half of the shared-axis pattern (an AndroidX Fade); the axis movement is left out.
package com.google.android.material.transition

import androidx.transition.Fade

open class MaterialSharedAxis(val axis: Int, val forward: Boolean) : Fade() {
    companion object {
        const val X = 0
        const val Y = 1
        const val Z = 2
    }
}
