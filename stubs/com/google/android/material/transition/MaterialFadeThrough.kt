// Stand-in for Material components' MaterialFadeThrough (com.google.android.material.transition,
// not served): the AndroidX Fade visibility transition.
package com.google.android.material.transition

import androidx.transition.Fade

open class MaterialFadeThrough : Fade()
