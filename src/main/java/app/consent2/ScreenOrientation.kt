/*
 * Either no orientation preference, or one activity orientation value for consent screens.
 */
package app.consent2

sealed class ScreenOrientation {
    object Unspecified : ScreenOrientation()
    data class DefinedOrientation(val activityOrientation: Int) : ScreenOrientation()
}
