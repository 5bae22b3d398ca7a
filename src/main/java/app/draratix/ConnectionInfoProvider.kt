package app.draratix

/**
 * Names the type of the device's current network connection.
 */
interface ConnectionInfoProvider {
    fun getConnectionType(): String
}
