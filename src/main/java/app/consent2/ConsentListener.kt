package app.consent2

/**
 * Must be set when app is started to notify about app settings changing.
 * Listeners will be notified about all collected data at once, so app must store them itself.
 */
interface ConsentListener {

    /**
     * Will be notified in case, user changes consent's config. Config also stores in consentStorage.
     */
    fun onConsentUpdated()

    /**
     * Will be notified, when app's using permission for advertising is set to [isAdvertisingEnabled]
     */
    fun onAdvertisingChanged(isAdvertisingEnabled: Boolean)

    /**
     * Will be notified, when app's using permission for analytics is set to [isAnalyticsEnabled]
     */
    fun onAnalyticsChanged(isAnalyticsEnabled: Boolean)

    /**
     * Will be notified, when state [isCompleted] of <b> wasConsentFlowCompleted()</b> from consentStorage, has changed
     */
    fun onCompletedChanged(isCompleted: Boolean)
}
