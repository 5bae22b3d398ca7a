/*
 * Sends an impression request on a background thread and, on a 301 or 302, opens the redirect
 * target; if no activity handles it, or the request throws, the store page for the promoted
 * package is opened instead. The context is held weakly, so nothing opens once it has been
 * collected.
 */
package app.privatra

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import com.appsflyer.AFLogger
import com.appsflyer.AppsFlyerLib
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

internal class ImpressionRequestTask(
    context: Context
) : AsyncTask<String, Void, Void?>() {

    private val contextRef = WeakReference(context)
    /**
     * Read once when the task is built, not when it runs.
     */
    private val stopped = AppsFlyerLib.getInstance().isStopped()

    override fun doInBackground(vararg params: String): Void? {
        if (stopped) {
            return null
        }
        // params must hold the URL first and the package id second; with fewer, this throws
        // outside the try.
        val url = params[0]
        val uid = params[1]
        var conn: HttpURLConnection? = null
        try {
            // Only spaces are escaped; other characters pass through unchanged.
            val cleanedUrl = url.replace(" ", "%20")
            conn = URL(cleanedUrl).openConnection() as HttpURLConnection
            conn!!.connectTimeout = 10000
            // Redirects are not followed automatically, so the 301/302 branch can read Location
            // itself.
            conn!!.instanceFollowRedirects = false
            val responseCode = conn!!.responseCode
            if (responseCode == 200) {
                AFLogger.afInfoLog("Cross promotion impressions success: $cleanedUrl")
            } else if (responseCode == 301 || responseCode == 302) {
                AFLogger.afInfoLog("Cross promotion redirection success: $cleanedUrl")
                val location = conn!!.getHeaderField("Location")
                if (location != null) {
                    // If no activity handles the location, the store page is tried instead.
                    openUrl(location) {
                        openMarket(uid)
                    }
                }
            } else {
                AFLogger.afWarnLog("call to $cleanedUrl failed: $responseCode")
            }
        } catch (th: Throwable) {
            // Any failure, including connection or timeout errors, is logged and sends the user to
            // the store page; the finally block then disconnects whatever connection was opened.
            try {
                AFLogger.afErrorLog(th.message, th)
                openMarket(uid)
                return null
            } finally {
                conn?.disconnect()
            }
        }
        // Reached only when the try finished without throwing, so conn was assigned.
        conn!!.disconnect()

        return null
    }

    private fun openUrl(url: String, activityNotFoundFallback: (() -> Unit)? = null) {
        try {
            contextRef.get()?.run {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        } catch (e: ActivityNotFoundException) {
            activityNotFoundFallback?.invoke()
        }
    }

    private fun openMarket(uid: String) {
        // The market scheme is tried first; without a store app the web page is opened, and if
        // that also has no handler nothing happens.
        openUrl("market://details?id=$uid") {
            openUrl("https://play.google.com/store/apps/details?id=$uid")
        }
    }

}
