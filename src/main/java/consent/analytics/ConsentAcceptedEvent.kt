/*
 * Builds a consent-accepted event named by dialog type, carrying the given aaid and a timestamp
 * formatted with a UK locale and zone offset.
 */
package consent.analytics

import gdpr.consent.DialogType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConsentAcceptedEvent(type: DialogType, aaid: String) : AnalyticsEvent {

    override val name = when(type) {
        DialogType.CCPA -> "ccpa_accepted"
        DialogType.GDPR -> "gdpr_accepted"
        else -> type.remoteName
    }

    /**
     * The timestamp is taken once, when the event object is constructed.
     */
    override val params = mapOf(
            Pair("date_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.UK).format(Date())),
            Pair("aaid", aaid) )
}
