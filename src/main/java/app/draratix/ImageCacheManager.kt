/*
 * Serves bitmaps by url from an in-memory map, downloading through bitmapDownloadCoroutine when
 * the helpers report no cached copy. The downloadsInProgress set, filled and cleared by that
 * coroutine, lets downloadAndCacheImage skip urls already being fetched.
 */
package app.draratix

import android.content.Context
import android.graphics.Bitmap
import com.draratix.android.sdk.utility.DraraTixLog
import java.lang.ref.SoftReference
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.NetworkController

/**
 * The memory cache holds soft references, so the garbage collector may reclaim cached bitmaps
 * under memory pressure.
 */
class ImageCacheManager(
    val context: Context,
    val networkController: NetworkController,
    val memoryCache: MutableMap<String, SoftReference<Bitmap>> = ConcurrentHashMap(),
    val maxSize: Int = 3
) : ImageCache {

    val downloadsInProgress: MutableSet<String> = HashSet()

    override suspend fun downloadAndCacheImage(url: String) {
        withContext(Dispatchers.IO) {
            if (downloadsInProgress.contains(url)) {
                DraraTixLog.d("Image $url download already in progress")
                return@withContext
            }

            if (isBitmapCached(this@ImageCacheManager, url)) {
                DraraTixLog.d("Image $url already cached")
            } else {
                bitmapDownloadCoroutine(this@ImageCacheManager, url)
            }
        }
    }

    override suspend fun retrieveBitmap(url: String): Result<Bitmap> {
        return withContext(Dispatchers.IO) {
            DraraTixLog.d("fetching [$url]")

            if (!isBitmapCached(this@ImageCacheManager, url)) {
                // Unlike downloadAndCacheImage, this path does not check downloadsInProgress, so a
                // url that is already downloading is fetched again.
                return@withContext bitmapDownloadCoroutine(this@ImageCacheManager, url)
            }

            lookupCachedBitmap(this@ImageCacheManager, url)?.let {
                Result.Success(it)
            } ?: Result.Failure("Failed to retrieve image from cache")
        }
    }
}
