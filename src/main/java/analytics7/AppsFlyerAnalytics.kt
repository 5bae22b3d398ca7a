/*
 * Forwards selected analytics events to the AppsFlyer SDK and sets the SDK up once, during
 * construction. The init block applies the branded domains, the conversion listener and
 * anonymization, starts the SDK, and then attaches the build number for non-debuggable builds.
 * Every logEvent overload ends in the three-argument one. That method forwards an event only when
 * the built-in list, the purchase predicates or the injected filter accept it. Later consent
 * changes only toggle anonymization.
 */
package analytics7

import analytics.AnalyticsBase
import analytics.AnalyticsTimed
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Build
import attribution.AttributionListener
import com.appsflyer.AppsFlyerLib
import java.lang.ref.WeakReference
import purchase.isPurchaseCompletedEvent
import purchase.isPurchaseEvent

class AppsFlyerAnalytics(
    application: Application,
    id: String,
    conversionListener: DefaultConversionListener,
    private val additionalEventFilter: AnalyticsTimed,
    brandedDomains: Array<String>,
    consentGranted: Boolean
) : AnalyticsBase(consentGranted),
    AnalyticsTimed {

    private val appsFlyer = AppsFlyerLib.getInstance()
    private val conversionTracker = AttributionListener(application, conversionListener)
    private var loggingEnabled = false
    /**
     * The application is held weakly, and once the reference is cleared, accepted events are
     * dropped without any error.
     */
    private val applicationRef = WeakReference(application)

    private val trackedEvents = arrayOf(
        "day_1_session",
        "subs_purchase_completed",
        "inapp_purchase_completed",
        "subs_monetization_value"
    )

    /**
     * Unpacks an AnalyticsConfig, and consent is passed separately because the config does not
     * carry it.
     */
    @Suppress("unused")
    constructor(
        application: Application,
        appsFlyerAnalystParams: AnalyticsConfig,
        consentGranted: Boolean
    ) : this(
        application = application,
        id = appsFlyerAnalystParams.id,
        conversionListener = appsFlyerAnalystParams.conversionListener,
        additionalEventFilter = appsFlyerAnalystParams.additionalEventFilter,
        brandedDomains = appsFlyerAnalystParams.brandedDomains,
        consentGranted = consentGranted
    )

    /**
     * The domains, listener and anonymization are all set before start, so the first session
     * already uses them.
     */
    init {
        appsFlyer.setOneLinkCustomDomain(*brandedDomains)
        appsFlyer.init(id, conversionTracker, application)
        appsFlyer.anonymizeUser(!consentGranted)
        appsFlyer.start(application, id)

        sendBuildNumber(application)
    }

    override fun logEvent(event: String, params: Map<String, String>) =
        logEvent(event, params, timed = false)

    override fun logEvent(event: String) = logEvent(event, timed = false)

    /**
     * Params are ignored here, so for example "day_1_session" passes by name alone, while any
     * other name depends on the purchase predicates.
     */
    override fun shouldForwardEvent(eventName: String, params: Map<String, String>) = trackedEvents.contains(eventName) ||
        isPurchaseEvent(eventName) ||
        isPurchaseCompletedEvent(eventName)

    override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) {
        // With the default NoOpEventFilter, only the built-in rules can accept an event.
        if (shouldForwardEvent(event, params) || additionalEventFilter.shouldForwardEvent(
                event,
                params
            )
        ) {
            applicationRef.get()?.let { app ->
                appsFlyer.logEvent(
                    app,
                    event,
                    params
                )
            }
            if (loggingEnabled) {
                "log event: with name $event, and params $params"

            }
        }
    }

    private fun sendBuildNumber(application: Application) {
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        val buildCode =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode
        // For example, a debug build has FLAG_DEBUGGABLE set, so the masked value is nonzero and
        // no build number is sent.
        val notDebuggable = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
        if (notDebuggable) {
            appsFlyer.setAdditionalData(mapOf("bi_build_number" to buildCode))
        }
    }

    /**
     * The timed flag is not passed on, because the call goes through the two-argument overload
     * into the timed=false version.
     */
    override fun logEvent(event: String, timed: Boolean) =
        logEvent(event, HashMap())

    override fun setEnabled(enabled: Boolean) {
        loggingEnabled = enabled
        conversionTracker.setEnabled(enabled)
    }

    override fun setConsentGranted(consentGranted: Boolean) = appsFlyer.anonymizeUser(!consentGranted)

    companion object
}
