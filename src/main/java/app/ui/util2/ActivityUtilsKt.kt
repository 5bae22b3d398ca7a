/*
 * Extension helpers for activities and intents. The two window helpers first return early on a
 * null, finishing or destroyed activity, then set system UI or window flags. The rest map a
 * configured orientation to an Android value, open a URI with a view intent, and check that an
 * intent carries every required extra.
 */
package app.ui.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.config.ScreenOrientation

fun Activity?.enableImmersiveMode() {
    if (isActivityUnusable()) return

    val targetFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    this?.window?.decorView?.apply { systemUiVisibility = targetFlags }
}

fun Activity?.enableFullscreen() {
    if (isActivityUnusable()) return

    this?.apply {
        // Android requires requestWindowFeature before the content view is set, so
        // enableFullscreen must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }
}

/**
 * If the receiver is null the first operand short-circuits, so isFinishing and isDestroyed are
 * read only on a real activity.
 */
fun Activity?.isActivityUnusable() = this == null || isFinishing || isDestroyed

fun Context.mapOrientation(promoOrientation: ScreenOrientation) = when (promoOrientation) {

    // Portrait and landscape map to their sensor variants, so the device may rotate within that
    // axis; any other value falls back to the current configuration orientation.
    ScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    ScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    else -> resources.configuration.orientation
}

fun Activity.openViewUri(uri: String) {
    val viewIntent = Intent("android.intent.action.VIEW").apply { data = Uri.parse(uri) }
    try {
        // If no app handles the URI, the exception is caught and printed, and the call returns
        // without effect.
        startActivity(viewIntent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

// Checks every key, so each missing one is reported
fun Intent?.hasAllExtras(
    paramKeys: Array<String>,
    onParamNotFound: (String) -> Unit
) =
    paramKeys.fold(true) { allFound, it ->
        val exists = this?.hasExtra(it).isTrue

        // A null intent gives null here, which isTrue turns into false, so every key is reported.
        if (!exists) {
            onParamNotFound(it)
        }

        // With keys a, b, c and only b missing, b is reported and the result is false.
        allFound && exists
    }
