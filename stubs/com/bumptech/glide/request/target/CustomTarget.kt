// Stand-in for Glide's CustomTarget (com.bumptech.glide, not served): a Target the caller
// implements; a failure is ignored unless overridden.
package com.bumptech.glide.request.target

import android.graphics.drawable.Drawable

abstract class CustomTarget<T> : Target<T> {
    override fun onLoadFailed(errorDrawable: Drawable?) = Unit
}
