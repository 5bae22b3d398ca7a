package app.draratix

import android.content.Context
import android.graphics.Color

/** Converts a 0 to 6 character hex string (ie: FF996F) to an Android [Color] color (string starts with '#') or a 0 to 8 character hex string (ie: FF996FAA) to an Android [Color] with an alpha (string starts with '#AA'). */
fun String.parseHexColor(): Int {
    var hexColor = this
    // Eight characters are read as RRGGBBAA and rotated into the AARRGGBB form parseColor expects,
    // e.g. "FF996FAA" becomes "AAFF996F". Lengths other than 6 or 8 make parseColor throw.
    if (hexColor.length == 8) {
        hexColor = hexColor.substring(6) + hexColor.substring(0, 6)
    }
    return Color.parseColor("#$hexColor")
}

/**
 * Converts device pixels to [dp][pxToDp].
 *
 * @param context the context for accessing display metrics
 * @return the float value of a dp
 */
fun Int.pxToDp(context: Context): Float {
    // Zero or negative pixels give 0.
    return if (this > 0) {
        this / context.resources.displayMetrics.density
    } else {
        0.0F
    }
}

/**
 * Converts [dp][pxToDp] to device pixels.
 *
 * @param context the context for accessing display metrics
 * @return the number of pixels for the dp
 */
fun Int.dpToPx(context: Context?): Int {
    // A null context or non-positive input gives 0. Adding 0.5 before truncating rounds to
    // nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
    return if (context == null) {
        0
    } else if (this > 0) {
        (this * context.resources.displayMetrics.density + 0.5f).toInt()
    } else {
        0
    }
}
