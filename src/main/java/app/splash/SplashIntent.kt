/*
 * Sealed splash-screen intents. The three without data are objects, while WishIntent carries a
 * Wish.
 */
package app.splash

sealed class SplashIntent {
    object Ready : SplashIntent()
    object Finished : SplashIntent()
    object Idle : SplashIntent()

    class WishIntent(val wish: Wish) : SplashIntent()
}
