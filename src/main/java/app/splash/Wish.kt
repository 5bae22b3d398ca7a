package app.splash

/**
 * A wish from the splash view, carried by SplashIntent.WishIntent.
 */
typealias Wish = contract.SplashEvent
