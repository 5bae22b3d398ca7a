package analytics

import com.dradario.custompromos.loader.ConfigResponse
import events.EventSink
import promo.PromoConfig
import promo2.PromoAction
import segments.UserSegment

/**
 * Sends the promo SDK's own analytics events to its sink.
 */
class AnalyticsTracker(private val sink: EventSink) {

    /** Reports the user's segments once a config from [source] is parsed. */
    fun trackSegments(source: ConfigResponse.Source, segments: List<UserSegment>) {
        sink.sendEvent(
            "user_segments",
            mapOf(
                "source" to source.name.lowercase(),
                "segments" to segments.joinToString(",") { it.slug }
            )
        )
    }

    /** Reports an action on a promo: its name, type and the action, in lower case. */
    fun trackPromoAction(promoAction: PromoAction, promoConfig: PromoConfig) {
        sink.sendEvent(
            "promo_action",
            mapOf(
                "promo_name" to promoConfig.title,
                "promo_type" to promoConfig.type.name.lowercase(),
                "action" to promoAction.name.lowercase()
            )
        )
    }
}
