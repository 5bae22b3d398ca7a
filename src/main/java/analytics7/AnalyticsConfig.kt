package analytics7

import analytics.AnalyticsTimed

/**
 * Parameters of the AppsFlyer analytics.
 * @property id the AppsFlyer application ID
 * @property conversionListener the listener you want to get the conversion callbacks with
 * @property additionalEventFilter the additional filter that lets further events be sent
 * @property brandedDomains the custom OneLink domains
 */
class AnalyticsConfig(
    val id: String,
    val conversionListener: DefaultConversionListener = DefaultConversionListener(),
    val additionalEventFilter: AnalyticsTimed = NoOpEventFilter(),
    val brandedDomains: Array<String> = arrayOf()
)
