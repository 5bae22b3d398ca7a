package ads.config

/**
 * Basic configuration for any ad unit.
 */
open class AdUnitConfig(
    val id: String,
    val isEnabled: Boolean,
) {
    /**
     * An empty companion lets extension functions be declared on AdUnitConfig.Companion.
     */
    companion object
}
