/*
 * Gives install handlers a per-event-name sent flag, stored as booleans in private "biInstall"
 * shared preferences.
 */
package install.events

import android.content.Context
import handler.EventHandler

abstract class InstallEventHandlerBase<T>(
    context: Context,
) : EventHandler<T>() {

    private val preferences = context.getSharedPreferences("biInstall", Context.MODE_PRIVATE)

    fun isEventSent(eventName: String) = preferences.getBoolean(eventName, false)

    /**
     * apply saves in the background; a missing key reads as false.
     */
    fun markEventSent(eventName: String) = preferences.edit().putBoolean(eventName, true).apply()

}
