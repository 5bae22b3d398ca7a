/*
 * Fixed-name analytics events for ad requests, failures, shows, starts and impressions, each a
 * subclass that passes its name and a non-null string map to the sealed base. Some subclasses take
 * an Advt and read its type, source, network and unit id. Others take a single string that becomes
 * their only parameter. Because the base is sealed, callers can pick the right subclass per ad
 * type with exhaustive when expressions.
 */
package ads.analytics

import ads2.Advt
import analytics.events.AnalyticsEventName
import settings.orUndefined

internal sealed class UnifiedAdEvent(
    override val eventName: String,
    override val params: Map<String, String>,
) : AnalyticsEvent {

    override fun toString(): String =
        "UnifiedAdEvent(" +
            "eventName='$eventName', " +
            "params='$params'" +
            ")"

    /**
     * The source here comes from the ad's load source, whereas the impression event below reads
     * its current source.
     */
    class AdRequestEvent(advt: Advt) : UnifiedAdEvent(
        eventName = "ad_request",
        params = mapOf(
            "ad_type" to advt.type.typeName,
            "source" to advt.loadSource.sourceName,
        ),
    )

    /**
     * The three fail events differ only in name; each stores the reason under "fail_reason".
     */
    class BannerFailEvent(failureReason: String) : UnifiedAdEvent(
        eventName = "ad_banner_fail",
        params = mapOf("fail_reason" to failureReason),
    )

    class InterstitialFailEvent(failureReason: String) : UnifiedAdEvent(
        eventName = "ad_interstitial_fail",
        params = mapOf("fail_reason" to failureReason),
    )

    class RewardedFailEvent(failureReason: String) : UnifiedAdEvent(
        eventName = "ad_rewarded_fail",
        params = mapOf("fail_reason" to failureReason),
    )

    /**
     * Show and start events store the caller's placement string unchanged under "placement".
     */
    class BannerShowEvent(placement: String) : UnifiedAdEvent(
        eventName = "ad_banner_show",
        params = mapOf("placement" to placement),
    )

    class InterstitialShowEvent(placement: String) : UnifiedAdEvent(
        eventName = "ad_interstitial_show",
        params = mapOf("placement" to placement),
    )

    class RewardedShowEvent(placement: String) : UnifiedAdEvent(
        eventName = "ad_rewarded_show",
        params = mapOf("placement" to placement),
    )

    class InterstitialStartEvent(placement: String) : UnifiedAdEvent(
        eventName = "ad_interstitial_start",
        params = mapOf("placement" to placement),
    )

    class RewardedStartEvent(placement: String) : UnifiedAdEvent(
        eventName = "ad_rewarded_start",
        params = mapOf("placement" to placement),
    )

    /**
     * The name is derived from the count, so each milestone yields its own event name. The network
     * name passes through orUndefined before it is stored.
     */
    class AdImpressionEvent(
        advt: Advt,
        impressionsCount: Int,
    ) : UnifiedAdEvent(
        eventName = AnalyticsEventName.getAdImpressionEventName(impressionsCount),
        params = mapOf(
            "ad_network" to advt.networkName.orUndefined(),
            "ad_unit_id" to advt.adId,
            "source" to advt.currentSource.sourceName,
        ),
    )
}
