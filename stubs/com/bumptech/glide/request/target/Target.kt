// Stand-in for Glide's Target (com.bumptech.glide, not served): what a load delivers its resource to.
package com.bumptech.glide.request.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition

interface Target<R> {
    fun onResourceReady(resource: R, transition: Transition<in R>?)
    fun onLoadFailed(errorDrawable: Drawable?)
    fun onLoadCleared(placeholder: Drawable?)
}
