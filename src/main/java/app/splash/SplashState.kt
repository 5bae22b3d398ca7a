/*
 * Splash screen state holding only whether loading has finished. It defaults to not loaded.
 */
package app.splash

data class SplashState(
    val isLoaded: Boolean = false
)
