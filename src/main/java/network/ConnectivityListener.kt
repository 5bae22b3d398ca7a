package network

/**
 * Told when a network becomes available (true) or is lost (false).
 */
interface ConnectivityListener {
    fun onConnectivityChanged(connected: Boolean)
}
