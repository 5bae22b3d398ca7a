// Stand-in for Glide's RequestManager (com.bumptech.glide, not served): starts load requests.
package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.request.target.Target
import java.io.File
import com.bumptech.glide.request.RequestOptions

class RequestManager internal constructor(private val context: Context) {

    private var defaultOptions = RequestOptions()

    fun applyDefaultRequestOptions(options: RequestOptions): RequestManager {
        defaultOptions = defaultOptions.apply(options)
        return this
    }

    fun load(uri: Uri?): RequestBuilder<Drawable> = RequestBuilder<Drawable>(context, uri, defaultOptions)

    fun load(resourceId: Int?): RequestBuilder<Drawable> = RequestBuilder<Drawable>(context, resourceId, defaultOptions)

    fun load(model: Any?): RequestBuilder<Drawable> = RequestBuilder<Drawable>(context, model, defaultOptions)

    fun asBitmap(): RequestBuilder<Bitmap> = RequestBuilder<Bitmap>(context, null, defaultOptions)

    fun downloadOnly(): RequestBuilder<File> = RequestBuilder<File>(context, null, defaultOptions)

    /** Loads run to their end when started, so clearing only tells the target. */
    fun clear(target: Target<*>?) {
        target?.onLoadCleared(null)
    }
}
