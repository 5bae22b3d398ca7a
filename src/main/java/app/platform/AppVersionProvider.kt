/*
 * Supplies a hard-coded app version string through TrialEventSink's appVersion.
 */
package app.platform

import app.settings.ui.TrialEventSink

class AppVersionProvider : TrialEventSink {
    override fun appVersion(): String {
        return "1.9.0"
    }
}
