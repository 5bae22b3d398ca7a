package app.draratix

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.annotation.RequiresApi
import java.io.File

/**
 * Copies the picture into the shared Pictures collection through MediaStore (API 29 and up).
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun addPicToGalleryApi29(filePath: String, context: Context) {
    val file = File(filePath)
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        put(MediaStore.Images.Media.MIME_TYPE, mimeTypeOf(file))
        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
    }
    val resolver = context.contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
    resolver.openOutputStream(uri)?.use { output -> file.inputStream().use { it.copyTo(output) } }
}

/**
 * Asks the media scanner to add the picture file to the gallery (before API 29).
 */
fun addPicToGalleryLegacy(filePath: String, context: Context) {
    MediaScannerConnection.scanFile(context, arrayOf(filePath), arrayOf(mimeTypeOf(File(filePath))), null)
}

private fun mimeTypeOf(file: File): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "image/jpeg"
