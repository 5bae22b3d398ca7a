// Stand-in for Glide's RequestOptions (com.bumptech.glide, not served): the bitmap
// transformations to apply and the disk cache strategy (kept, as this loader caches nothing).
package com.bumptech.glide.request

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter

class RequestOptions {

    internal var transformations: List<Transformation<Bitmap>> = emptyList()
        private set
    internal var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC
        private set

    fun transform(vararg transformations: Transformation<Bitmap>): RequestOptions {
        this.transformations = transformations.toList()
        return this
    }

    fun diskCacheStrategy(strategy: DiskCacheStrategy): RequestOptions {
        diskCacheStrategy = strategy
        return this
    }

    /**
     * Returns new options: those of [other] win where it sets any.
     */
    fun apply(other: RequestOptions): RequestOptions = RequestOptions().also {
        it.transformations = if (other.transformations.isNotEmpty()) other.transformations else transformations
        it.diskCacheStrategy = if (other.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) other.diskCacheStrategy else diskCacheStrategy
    }

    companion object {
        @JvmStatic
        fun noTransformation(): RequestOptions = RequestOptions()

        @JvmStatic
        fun fitCenterTransform(): RequestOptions = RequestOptions().transform(FitCenter())
    }
}
