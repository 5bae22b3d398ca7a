/*
 * Relays network availability to listeners. It registers itself as a ConnectivityManager callback
 * when the first listener arrives and unregisters when the last one leaves. It reports true on
 * each onAvailable and false on each onLost.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.concurrent.CopyOnWriteArraySet

class ConnectivityMonitor(private val context: Context): ConnectivityManager.NetworkCallback(), ConnectivityObserver {

    private val listeners = CopyOnWriteArraySet<ConnectivityListener>()

    override fun removeListener(listener: ConnectivityListener) {
        // Unregisters only when this call actually removed a listener and left the set empty.
        // Removing an unknown listener does nothing.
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
            // A request from the builder's defaults tracks every matching network, not only the
            // system default.
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                this
            )
        }
    }

    override fun onAvailable(network: Network) {
        listeners.forEach { it.onConnectivityChanged(true) }
    }

    override fun onLost(network: Network) {
        listeners.forEach { it.onConnectivityChanged(false) }
    }
}
