// Stand-in for Glide's RequestManager (com.bumptech.glide, not served): starts load requests.
package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.RequestOptions

class RequestManager internal constructor(private val context: Context) {

    private var defaultOptions = RequestOptions()

    fun applyDefaultRequestOptions(options: RequestOptions): RequestManager {
        defaultOptions = defaultOptions.apply(options)
        return this
    }

    fun load(uri: Uri?): RequestBuilder<Drawable> = RequestBuilder<Drawable>(context, uri, defaultOptions)

    fun load(resourceId: Int?): RequestBuilder<Drawable> = RequestBuilder<Drawable>(context, resourceId, defaultOptions)
}
