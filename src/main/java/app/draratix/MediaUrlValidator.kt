/*
 * Offers two independent media checks. One reads a URL string from JSON and returns a default
 * whenever the value is missing, null, empty or malformed. The other asks MediaPlayer to prepare a
 * path to find out whether it can be played.
 */
package app.draratix

import ads.events.CallbackDispatcher
import android.media.MediaPlayer
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.IOException
import java.net.URISyntaxException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * Helper functions for validating media URLs
 */
object MediaUrlValidator {

    /**
     * An absent key returns the default silently, a JSON null or "" returns it with a debug log,
     * and a malformed URL returns it with an error dispatched only when reportErrors is true.
     */
    fun getValidUrl(json: JSONObject, key: String, defaultUrl: String,
                    reportErrors: Boolean, clientErrorController: CallbackDispatcher): String {
        try {
            // json.get throws JSONException if key doesn't exist in json
            json.get(key)

            val url = json.getStringOrNull(key)
            if (url.isNullOrEmpty()) {
                DraraTixLog.d("URL for $key is null or empty")
                return defaultUrl
            }
            try {
                val mUrl = URL(url)
                mUrl.toURI()
            } catch (e: IOException) {
                if (reportErrors) {
                    val errorMessage = "URL for $key is invalid"
                    DraraTixLog.e(errorMessage)
                    clientErrorController.dispatch(ErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)
                }
                return defaultUrl
            } catch (e: URISyntaxException) {
                if (reportErrors) {
                    val errorMessage = "URL for $key contains invalid characters"
                    DraraTixLog.e(errorMessage)
                    clientErrorController.dispatch(ErrorType.HYPRErrorTypeJSONParsingFailure, errorMessage, 3)
                }
                return defaultUrl
            }

            return url
        } catch (e: JSONException) {
            return defaultUrl
        }
    }

    /**
     * Use MediaPlayer#setDataSource(String path) and #prepare() to determine if a video can play
     */
    fun isPlayable(mediaFilePath: String): Boolean {
        // Declared outside the try so that finally can release a player even when setDataSource or
        // prepare throws.
        var mediaPlayer: MediaPlayer? = null
        return try {
            mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(mediaFilePath)
            // prepare is synchronous and blocks the calling thread until the source is ready or
            // fails.
            mediaPlayer.prepare()
            // video can be played
            true
        } catch (exception: Exception) {
            // video cannot be played
            false
        } finally {
            mediaPlayer?.release()
        }
    }
}
