package app.config.api

import android.content.Context
import android.net.ConnectivityManager
import java.io.InputStream

object NetworkUtils {

    /** Reads the whole stream as UTF-8 text and closes it. */
    @JvmStatic
    fun readTextAndClose(stream: InputStream): String = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }

    /** True when there is an active network and it is connected. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
