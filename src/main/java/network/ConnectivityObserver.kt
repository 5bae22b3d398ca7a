package network

/**
 * Watches the device's connectivity for the listeners added to it.
 */
interface ConnectivityObserver {
    fun addListener(listener: ConnectivityListener)

    fun removeListener(listener: ConnectivityListener)
}
