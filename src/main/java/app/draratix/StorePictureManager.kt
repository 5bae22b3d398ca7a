package app.draratix

import android.content.Context

/**
 * Saves a picture an ad offers; the result holds where it was saved.
 */
interface StorePictureManager {
    suspend fun storePicture(url: String, context: Context): Result<String>
}
