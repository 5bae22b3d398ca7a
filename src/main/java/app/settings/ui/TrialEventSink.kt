package app.settings.ui

/** Gives the app's version name (AppVersionProvider). */
interface TrialEventSink {
    fun appVersion(): String
}
