package analytics

/**
 * Turns Amplitude logging on or off and sets the user's opt-out, as remote config asks.
 */
interface AmplitudeAnalyst {

    fun enable()

    fun disable()

    fun setOptOut(optOut: Boolean)
}
