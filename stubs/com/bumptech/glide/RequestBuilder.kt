// Stand-in for Glide's RequestBuilder (com.bumptech.glide, not served): decodes the model (a Uri,
// file:///android_asset/... included, or a drawable resource id), applies the transformations of
// its options for the target's size and sets the bitmap on the ImageView. A String model is a URL
// or file path, decoded on into(Target) or into(ImageView) (the caller picks the thread).
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileInputStream
import java.net.URL

class RequestBuilder<TranscodeType> internal constructor(
    private val context: Context,
    private var model: Any?,
    private var options: RequestOptions
) {

    fun apply(requestOptions: RequestOptions): RequestBuilder<TranscodeType> {
        options = options.apply(requestOptions)
        return this
    }

    fun load(url: String?): RequestBuilder<TranscodeType> {
        model = url
        return this
    }

    /** Fetches the model now, so a later load is served from the disk cache of the source. */
    fun preload() {
        try {
            openString()?.use { it.readBytes() }
        } catch (e: Exception) {
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <Y : Target<TranscodeType>> into(target: Y): Y {
        val bitmap = try {
            openString()?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        if (bitmap == null) {
            target.onLoadFailed(null)
        } else {
            val result = options.transformations.fold(bitmap) { b, t -> t.transform(b, b.width, b.height) }
            target.onResourceReady(result as TranscodeType, null)
        }
        return target
    }

    private fun openString() = (model as? String)?.let { url ->
        when {
            url.startsWith("http://") || url.startsWith("https://") -> URL(url).openStream()
            url.startsWith("file://") -> decodeStreamOf(Uri.parse(url))
            else -> FileInputStream(File(url))
        }
    }

    private fun decodeStreamOf(uri: Uri) = (uri.path ?: "").let { path ->
        if (path.startsWith(ASSET_PREFIX)) context.assets.open(path.removePrefix(ASSET_PREFIX)) else FileInputStream(File(path))
    }

    fun into(view: ImageView) {
        val source = decode(view)
        if (source == null) {
            view.setImageDrawable(null)
            return
        }
        val width = if (view.width > 0) view.width else source.width
        val height = if (view.height > 0) view.height else source.height
        val result = options.transformations.fold(source) { bitmap, transformation ->
            transformation.transform(bitmap, width, height)
        }
        view.setImageBitmap(result)
    }

    private fun decode(view: ImageView): Bitmap? = try {
        when (val model = model) {
            is Uri -> decodeUri(model)
            is Int -> decodeResource(model, view)
            is String -> openString()?.use { BitmapFactory.decodeStream(it) }
            else -> null
        }
    } catch (e: Exception) {
        null
    }

    private fun decodeUri(uri: Uri): Bitmap? {
        val path = uri.path ?: ""
        val stream = if (uri.scheme == "file" && path.startsWith(ASSET_PREFIX)) {
            context.assets.open(path.removePrefix(ASSET_PREFIX))
        } else {
            context.contentResolver.openInputStream(uri)
        }
        return stream?.use { BitmapFactory.decodeStream(it) }
    }

    private fun decodeResource(resourceId: Int, view: ImageView): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, resourceId) ?: return null
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: view.width.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: view.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    private companion object {
        const val ASSET_PREFIX = "/android_asset/"
    }
}
