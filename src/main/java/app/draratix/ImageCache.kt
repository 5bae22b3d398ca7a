package app.draratix

import android.graphics.Bitmap
import java.lang.ref.SoftReference

/**
 * Downloads images the ads show and keeps them for reuse.
 */
interface ImageCache {
    suspend fun downloadAndCacheImage(url: String)

    suspend fun retrieveBitmap(url: String): Result<Bitmap>
}

/** True while the manager's memory cache still holds a bitmap for the url. */
fun isBitmapCached(manager: ImageCacheManager, url: String): Boolean = lookupCachedBitmap(manager, url) != null

/** The bitmap kept for the url, or null when none is kept or it was reclaimed. */
fun lookupCachedBitmap(manager: ImageCacheManager, url: String): Bitmap? = manager.memoryCache[url]?.get()

fun storeInMemoryCache(manager: ImageCacheManager, url: String, bitmap: Bitmap) {
    manager.memoryCache[url] = SoftReference(bitmap)
}
