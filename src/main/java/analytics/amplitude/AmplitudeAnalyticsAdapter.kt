/*
 * Wraps a newly built AmplitudeAnalytics in DelegatingAnalytics and exposes it as an
 * AmplitudeAnalyst. Enable and disable call setEnabled with true or false.
 */
package analytics.amplitude

import analytics.AnalyticsTimed
import analytics.DelegatingAnalytics
import android.app.Application

class AmplitudeAnalyticsAdapter(
    application: Application,
    apiKey: String,
    trackSessionEvents: Boolean,
    eventFilter: AnalyticsTimed,
    consentGranted: Boolean,
) : DelegatingAnalytics(
        AmplitudeAnalytics(
            application = application,
            apiKey = apiKey,
            trackSessionEvents = trackSessionEvents,
            eventFilter = eventFilter,
            consentGranted = consentGranted,
        ),
    ), analytics.AmplitudeAnalyst {
    override fun enable() = setEnabled(true)
    override fun disable() = setEnabled(false)
    /**
     * Bypasses the delegate and sets opt-out directly on the Amplitude default instance.
     */
    override fun setOptOut(optOut: Boolean) { com.amplitude.api.Amplitude.getInstance().setOptOut(optOut) }
}
