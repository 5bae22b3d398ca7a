/*
 * Reports the current connection as a short label for the ConnectionInfoProvider contract. It uses
 * network capabilities on SDK 23 and above and the older NetworkInfo API below that. Both paths
 * fill one nullable label, which becomes "Undetermined" when no case matches and is logged before
 * it is returned. A cellular connection reports "roaming" when the telephony service says the
 * device is roaming, and otherwise the network's subtype name.
 */
package app.draratix

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Determines the type of the device's current network connection
 */
class ConnectionTypeProvider(
    private val context: Context
) : app.draratix.ConnectionInfoProvider {

    /**
     * Lint's permission check is turned off for the connectivity and telephony queries below, so
     * the app's manifest must grant whatever those calls require.
     */
    @SuppressLint("MissingPermission")
    override fun getConnectionType(): String {
        var connectionType: String? = null

        if (Build.VERSION.SDK_INT >= 23) {
            val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            val nwk = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Only a network that has both the internet and the validated capability gets a label,
            // so a connected but unvalidated network yields "Undetermined".
            if (nwk != null && nwk.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && nwk.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                // Transports are tested in this order and the first match wins, so a network that
                // reports both VPN and Wi-Fi transports is labelled "WIFI".
                if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    connectionType = "WIFI"
                } else if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                    // Roaming takes priority over the subtype; the subtype comes from
                    // activeNetworkInfo, and if that is null the label stays null.
                    connectionType = if (telephonyManager != null && telephonyManager.isNetworkRoaming)
                        "roaming"
                    else
                        connectivityManager?.activeNetworkInfo?.subtypeName
                } else if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    connectionType = "Bluetooth"
                } else if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    connectionType = "Ethernet"
                } else if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    connectionType = "VPN"
                } else if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    connectionType = "Wifi Aware"
                } else if (nwk.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                    connectionType = "Lowpan"
                }

            }
        } else {
            // Before SDK 23 only a connected Wi-Fi or mobile network is labelled; any other
            // connected type sets the label to null.
            val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            val activeNetwork = connectivityManager?.activeNetworkInfo
            val isConnected = activeNetwork != null && activeNetwork.isConnected
            val isWifi = activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI
            val isMobile = activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_MOBILE

            if (isConnected) {
                connectionType = if (isWifi) {
                    "WIFI"
                } else if (isMobile) {
                    val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
                    if (telephonyManager != null && telephonyManager.isNetworkRoaming)
                        "roaming"
                    else
                        activeNetwork?.subtypeName
                } else {
                    null
                }
            }
        }
        val connection = connectionType ?: "Undetermined"
        DraraTixLog.d("Connection Type:$connection")
        return connection

    }
}
