package app.config.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.InputStream

object NetworkUtils {

    /** Reads the whole stream as UTF-8 text and closes it. */
    @JvmStatic
    fun readTextAndClose(stream: InputStream): String = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }

    /** True when the active network can reach the internet. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
