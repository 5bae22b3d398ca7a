/*
 * Forwards events to an EventLogger, swapping a null parameter map for an empty one, and maps
 * promo sources to lowercase analytics strings.
 */
package consent.analytics

import analytics.events.EventLogger

class ConsentEventLogger(private val analytics: EventLogger) {

    fun logEvent(event: AnalyticsEvent) {
        analytics.logEvent(event.name, event.params ?: emptyMap())
    }

    enum class PromoSource {
        POPUP,
        SETTINGS;

        companion object {
            fun toAnalyticsValue(source: PromoSource): String = when (source) {
                POPUP -> "popup"
                SETTINGS -> "settings"
            }
        }
    }
}
