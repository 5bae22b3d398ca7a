package app.settings.ui

/**
 * Gives the settings and trial screens the app's version, as AppVersionProvider reports it.
 */
interface TrialEventSink {
    fun appVersion(): String
}
