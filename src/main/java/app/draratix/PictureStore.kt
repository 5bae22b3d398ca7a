/*
 * Saves a picture from a URL into the public Pictures directory by queueing a request with the
 * system DownloadManager, and returns a Result. storePicture moves the work to the IO dispatcher
 * and runs a one-shot job, passing the store itself as the toast handler. The store delegates
 * those toasts to the injected handler, which is a BannerView by default. Permission and URL
 * problems show a failure toast, while errors raised while queueing are only logged.
 */
package app.draratix

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.text.substringAfterLast
import kotlin.text.substringBeforeLast

class PictureStore(private val failureToastHandler: FailureToastHandler = BannerView()) : StorePictureManager,
    FailureToastHandler by failureToastHandler {

    override suspend fun storePicture(url: String, context: Context): Result<String> {

        return withContext(Dispatchers.IO) {
            PictureDownloadJob(context, this@PictureStore, url).run()
        }
    }

    private class PictureDownloadJob(private val context: Context, private val toastHandler: FailureToastHandler, private val pictureURL: String) {

        suspend fun run(): Result<String> {
            // Below Android Q, writing to the public directory needs WRITE_EXTERNAL_STORAGE, and
            // from Q on this check is skipped; code 3 is the same code used when queueing throws.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                toastHandler.showFailureToast(context)
                Result.Failure("Failed to download.  No external storage permission", 3)
            } else if (!pictureURL.isValidUrl() && !URLUtil.isFileUrl(pictureURL)) {
                DraraTixLog.e("Picture URI is invalid")
                toastHandler.showFailureToast(context)
                Result.Failure("Picture URI is invalid", 0)
            } else {
                try {
                    var filename = URLUtil.guessFileName(pictureURL, null, null)
                    try {
                        // Puts a yyyyMMdd_HHmmss timestamp between the base name and the extension
                        // so repeated saves of one URL don't reuse a name; if this throws, the
                        // guessed name is kept.
                        filename = "${filename.substringBeforeLast('.')}-${SimpleDateFormat("yyyyMMdd_HHmmss").format(
                            Date()
                        )}.${filename.substringAfterLast('.')}"
                    } catch (ex: Exception) {
                    }
                    val uri: Uri = Uri.parse(pictureURL)
                    val request = DownloadManager.Request(uri)
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, filename)
                    request.allowScanningByMediaScanner()
                    request.setMimeType("image/jpeg")
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                    request.setTitle(filename)
                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    downloadManager.enqueue(request)
                    // Success only means the request was queued, because the job neither waits for
                    // nor tracks the download, so the value carries no path.
                    Result.Success("")
                } catch (e: Exception) {
                    DraraTixLog.e("Error making request to image url: ${e.message}")
                    Result.Failure("Picture failed to download", 3)
                }
            }
        }
    }
}
