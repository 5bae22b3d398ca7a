/*
 * Streams a video straight into the cache's blob store under an MD5-derived identifier, then
 * checks free space, marks the blob downloaded and compares its stored length with the response
 * length. The network controller runs VideoStreamSaver on the body, so the body is the Boolean
 * write result. Each outcome becomes a DownloadResult. Exceptions become Failure and are logged as
 * errors only while the caller's scope is active, otherwise as a cancellation.
 */
package app.draratix

import android.os.Environment
import android.os.StatFs
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import network.NetworkResponse
import java.io.InputStream
import java.security.MessageDigest

internal class VideoDownloadJob(private val url: String, private val cacheStore: CacheStore) {

    private class VideoStreamSaver(private val cacheStore: CacheStore, private val identifier: String) : suspend (InputStream) -> Boolean {

        override suspend operator fun invoke(inputStream: InputStream): Boolean {
            return cacheStore.blobStore.write(identifier, inputStream)
        }
    }


    suspend fun download(coroutineScope: CoroutineScope): DownloadResult {
        DraraTixLog.d("Starting video download.")
        return try {
            // The MD5 digest of the URL's bytes is rendered byte by byte with HexByteFormatter and
            // joined with no separator, so one URL always maps to the same blob.
            val identifier = MessageDigest
                .getInstance("MD5")
                .digest(url.toByteArray())
                .joinToString("", transform = HexByteFormatter)
            cacheStore.blobStore.contains(identifier)
            val networkResult = cacheStore.networkController.request(url, null, "GET", network.HttpRequestOptions(), VideoStreamSaver(cacheStore, identifier))

            if (networkResult is NetworkResponse.Success && networkResult.isSuccessful) {
                if (networkResult.body) {
                    val rootDir = Environment.getDataDirectory()
                    val stat = StatFs(rootDir.path)
                    val blockSize: Long = stat.blockSizeLong
                    val availableBlocks: Long = stat.availableBlocksLong
                    // Free bytes are available blocks times block size on the data partition: for
                    // example, 1,000 blocks of 4,096 bytes give 4,096,000. A length at or above
                    // that fails before the blob is measured or marked.
                    val freeSpaceBytes = availableBlocks * blockSize
                    if (networkResult.length >= freeSpaceBytes) {
                        cacheStore.errorReporter.dispatch(
                            HYPRErrorType.HYPRErrorTypeVastCachingAssetError,
                            "Failed to cache vast video. Insufficient storage. \n" +
                                    "                  Free space left: $freeSpaceBytes, \n" +
                                    "                  video length: ${networkResult.length}, \n" +
                                    "                  video url: $url",
                            4
                        )
                        return DownloadResult.Failure()
                    }

                    val blobSize = cacheStore.blobStore.getBlobLength(identifier)
                    // markDownloaded runs on the IO dispatcher, and its result becomes Success's
                    // complete flag; it runs even when the lengths then differ.
                    val downloaded = withContext(Dispatchers.IO) {
                        cacheStore.markDownloaded(identifier)
                    }

                    // blob entire size should match the total downloaded
                    return if (blobSize != networkResult.length) {
                        DraraTixLog.e(
                            "Incomplete Download. \n" +
                                    "Downloaded: $blobSize. Expected: ${networkResult.length}."
                        )
                        DownloadResult.Failure(true)
                    } else {
                        DownloadResult.Success(downloaded, networkResult.length)
                    }
                }

                // This is reached when the stream saver returned false, meaning the request
                // succeeded but the blob write did not.
                DraraTixLog.e("Download not put to disk.")
                return DownloadResult.Failure(true)
            }

            // A failed or unsuccessful network response ends here with complete left false.
            DownloadResult.Failure()
        } catch (ex: Exception) {
            if (coroutineScope.isActive) {
                DraraTixLog.e("Exception downloading video", ex)
            } else {
                DraraTixLog.d("Download cancelled for $url")
            }
            DownloadResult.Failure()
        }
    }
}
