package settings

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when the device has an active network connection.
 */
val Context.isConnected: Boolean
    get() {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
