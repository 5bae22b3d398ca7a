/*
 * Copies an image file into the device gallery on the IO dispatcher, choosing the API 29 path or
 * the legacy path by SDK level.
 */
package app.draratix

import android.content.Context
import android.os.Build
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun galleryAddPic(filePath: String, context: Context) {
    val file = File(filePath)
    // Missing or empty files are skipped.
    if (!file.exists() || file.length() == 0L) {
        DraraTixLog.d("No file found to save.")
        return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        withContext(Dispatchers.IO) { addPicToGalleryApi29(filePath, context) }
    } else {
        withContext(Dispatchers.IO) { addPicToGalleryLegacy(filePath, context) }
    }
}
