// Stand-in for Glide (com.bumptech.glide, not served by any registry): a small image loader with
// the members the app calls. It decodes the image synchronously, applies the requested bitmap
// transformations and sets the result on the ImageView.
package com.bumptech.glide

import android.content.Context
import android.view.View

class Glide private constructor() {

    companion object {
        @JvmStatic
        fun with(context: Context): RequestManager = RequestManager(context)

        @JvmStatic
        fun with(view: View): RequestManager = RequestManager(view.context)
    }
}
