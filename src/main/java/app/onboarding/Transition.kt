/*
 * Chooses between an instant change and an animated one carrying a flag.
 */
package app.onboarding

sealed class Transition {
    object Instant : Transition()
    class Animated(val isAnimated: Boolean) : Transition()
}
