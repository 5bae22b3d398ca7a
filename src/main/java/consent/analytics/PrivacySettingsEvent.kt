/*
 * Event for opening privacy settings, carrying its source as the lowercase value from
 * PromoSource.toAnalyticsValue.
 */
package consent.analytics

import consent.analytics.ConsentEventLogger.PromoSource

class PrivacySettingsEvent(
        source: PromoSource ) : AnalyticsEvent {

    override val name = "privacy_settings"

    override val params: Map<String, String> = mapOf(
            Pair("source", ConsentEventLogger.PromoSource.toAnalyticsValue(source)) )

}
