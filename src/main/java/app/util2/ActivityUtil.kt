/*
 * Activity extensions that hide the status bar through window flags and the navigation bar through
 * system UI visibility flags.
 */
package app.util2

import android.app.Activity
import android.view.View
import android.view.Window
import android.view.WindowManager

fun Activity.hideSystemUi() {
    hideStatusBar()
    hideNavigation()
}

fun Activity.hideStatusBar() {
    // requestWindowFeature must run before the content view is set, so this belongs early in
    // activity setup.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
}

fun Activity.hideNavigation() {
    window.decorView.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
}

/**
 * The immersive flags can be cleared when focus changes, so they are reapplied each time the
 * window regains focus.
 */
fun Activity.hideNavigationOnFocus(hasFocus: Boolean) {
    if (hasFocus) {
        hideNavigation()
    }
}
