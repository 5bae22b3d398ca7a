package ads2

/**
 * Size of a banner ad; AUTO lets the network pick the size for the device.
 */
enum class AdSize {
    AUTO,
}
