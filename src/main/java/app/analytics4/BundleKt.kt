/*
 * Copies every map entry into a new Bundle as a string value, keeping null values as they are.
 */
package app.analytics4

import android.os.Bundle

fun Map<String, String?>.toBundle(): Bundle {
    val bundle = Bundle()
    for (param in this) {
        bundle.putString(param.key, param.value)
    }
    return bundle
}
