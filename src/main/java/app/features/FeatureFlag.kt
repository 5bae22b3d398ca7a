package app.features

/**
 * A one-way switch that starts off and, once enable is called, stays on for this instance's life.
 */
class FeatureFlag {
    var enabled: Boolean = false
        private set

    fun enable() {
        enabled = true
    }
}
