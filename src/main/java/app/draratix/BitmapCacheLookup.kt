/*
 * Returns the bitmap cached for one URL, trying the in-memory cache first and only then the cache
 * manager's retrieval on the IO dispatcher.
 */
package app.draratix

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapCacheLookup(private val imageCacheManager: ImageCacheManager, private val url: String) {

    suspend fun lookup(): Bitmap? {

        return imageCacheManager.memoryCache[url]?.get() ?:

        withContext(Dispatchers.IO) {
            (imageCacheManager.retrieveBitmap(url) as? Result.Success)?.value
        }
    }

}
