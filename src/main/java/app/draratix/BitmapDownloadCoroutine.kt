/*
 * Fetches a bitmap on the IO dispatcher, stores it in the manager's memory cache when one arrives,
 * and wraps the outcome in a Result.
 */
package app.draratix

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bitmapDownloadCoroutine(
    manager: ImageCacheManager,
    url: String
): Result<Bitmap> {
    manager.downloadsInProgress.add(url)
    val bitmap = try {
        withContext(Dispatchers.IO) { fetchBitmap(url, manager) }.also { bitmap ->
            bitmap?.let {
                withContext(Dispatchers.IO) { storeInMemoryCache(manager, url, bitmap) }
            }
        }
    } finally {
        // Runs even if fetching throws, so the url never stays marked as in progress.
        manager.downloadsInProgress.remove(url)
    }

    return bitmap?.let { Result.Success(it) }
        .takeIf { bitmap != null }
        ?: Result.Failure("Failed to download and cache image")
}
