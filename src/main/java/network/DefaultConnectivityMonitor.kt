/*
 * Relays availability of the system's default network to listeners. It registers as a
 * default-network callback when the first listener is added and unregisters once a removal empties
 * the set. It reports true on onAvailable and false on onLost.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.concurrent.CopyOnWriteArraySet

class DefaultConnectivityMonitor(private val context: Context): ConnectivityManager.NetworkCallback(), ConnectivityObserver {

    private val listeners = CopyOnWriteArraySet<ConnectivityListener>()

    override fun removeListener(listener: ConnectivityListener) {
        // Unregistering happens only when this removal succeeded and emptied the set. An
        // IllegalStateException from the manager is logged, not thrown.
        val removedLast = listeners.remove(listener) && listeners.isEmpty()
        if (removedLast) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                connectivityManager.unregisterNetworkCallback(this)
            } catch (exception: IllegalStateException) {
                DraraTixLog.d("Exception caught de-registering the network monitor")
            }
        }
    }

    override fun addListener(listener: ConnectivityListener) {
        listeners.add(listener)
        if (listeners.size == 1) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Follows only the system default network rather than every matching one.
            connectivityManager.registerDefaultNetworkCallback(this)
        }
    }

    override fun onAvailable(network: Network) {
        listeners.forEach { it.onConnectivityChanged(true) }
    }

    override fun onLost(network: Network) {
        listeners.forEach { it.onConnectivityChanged(false) }
    }
}
