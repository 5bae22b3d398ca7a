package contract

/**
 * Events the splash view sends to its presenter, as wishes. The splash view sends none yet.
 */
sealed class SplashEvent
