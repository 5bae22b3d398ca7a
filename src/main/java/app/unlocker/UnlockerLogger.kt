/*
 * Writes info-level log lines only while the process-wide enabled switch is on.
 */
package app.unlocker

import android.util.Log

internal object UnlockerLogger {

    var enabled: Boolean = false

    fun log(tag: String, msg: String) {
        if (enabled) {
            Log.i(tag, msg)
        }
    }
}
