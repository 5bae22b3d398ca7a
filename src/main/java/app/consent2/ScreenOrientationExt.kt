/*
 * Carries a consent screen orientation from the starting Intent to the launched Activity in an int
 * extra. Unspecified adds no extra.
 */
package app.consent2

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo

private const val EXTRA_CONSENT_SCREEN_ORIENTATION =
    "EXTRA_CONSENT_SCREEN_ORIENTATION"

internal fun Intent.putConsentScreenOrientation(
    screenOrientation: ScreenOrientation
): Intent = apply {
    if (screenOrientation is ScreenOrientation.DefinedOrientation) {
        putExtra(EXTRA_CONSENT_SCREEN_ORIENTATION, screenOrientation.activityOrientation)
    }
}

internal fun Activity.setConsentScreenOrientation() {
    // The key is checked first, so an activity started without the extra keeps its own requested
    // orientation.
    if (intent.extras?.containsKey(EXTRA_CONSENT_SCREEN_ORIENTATION) == true) {
        requestedOrientation =
            intent.getIntExtra(EXTRA_CONSENT_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }
}
