/*
 * Downloads an image and decodes it into a bitmap, retrying until one decodes or the attempt
 * budget runs out; fetchBitmap builds one fetcher per call, and the network controller applies the
 * decoder to the response stream.
 */
package app.draratix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.draratix.android.sdk.utility.DraraTixLog
import network.NetworkResponse
import java.io.InputStream

private class BitmapDecoder : suspend (InputStream) -> Bitmap? {

    override suspend operator fun invoke(inputStream: InputStream): Bitmap? {
        return  inputStream.use { BitmapFactory.decodeStream(it) }
    }
}


private class BitmapFetcher(
    private val url: String,
    private val imageCacheManager: ImageCacheManager
) {


    suspend fun fetch(): Bitmap? {
        // The attempt budget is the cache manager's maxSize: with 3, a failing URL is requested
        // three times, and with 0 or less the loop still runs once.
        var remainingAttempts: Int = imageCacheManager.maxSize

        var imageBitmap: Bitmap? = null

        DraraTixLog.d("---fetchBitmap($url)")

        while(true) {
            val res = imageCacheManager.networkController.request(url, null, "GET", network.HttpRequestOptions(), BitmapDecoder())


            if (res is NetworkResponse.Success && res.isSuccessful) {
                imageBitmap = res.body
            } else {
                DraraTixLog.e("error fetching bitmap $url")
            }

            remainingAttempts -= 1

            if(remainingAttempts <= 0 || imageBitmap != null) {
                break
            }
        }

        return imageBitmap
    }
}

suspend fun fetchBitmap(url: String, imageCacheManager: ImageCacheManager): Bitmap? = BitmapFetcher(url, imageCacheManager).fetch()
