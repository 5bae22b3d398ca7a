/*
 * Connects the ad SDK to the Flurry agent. When the plugin is enabled, it starts a Flurry session
 * from the stored API key, copies the current log level and CCPA/GDPR settings into Flurry, and
 * subscribes receivers to SDK events. Impression and click events become Flurry log calls.
 * Configuration changes restart the session, refresh consent, or reschedule the segmentation
 * fetch. The fetch runs on a worker thread, stores publisher data in Configuration, and
 * reschedules itself after the passthrough TTL. fetchGeneration and pendingTask, both guarded by
 * the plugin's monitor, let only the newest chain keep rescheduling.
 */
package flurry.audiences

import android.content.Context
import com.yahoo.ads.utils.ThreadUtils
import com.yahoo.ads.Logger
import com.yahoo.ads.YASAds
import com.yahoo.ads.Plugin
import com.yahoo.ads.CcpaConsent
import com.yahoo.ads.Configuration
import com.yahoo.ads.GdprConsent
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryConsent
import com.flurry.android.FlurryEvent
import com.yahoo.ads.events.EventReceiver
import com.yahoo.ads.events.Events
import com.yahoo.ads.utils.TextUtils

/**
 * The context is kept so that startFlurrySession can build the Flurry agent with it.
 */
class FlurryAudiencesPlugin(private val context: Context) : Plugin(
    context, EXTENSION_ID,
    MODULE_NAME
) {
    private val logger: Logger = Logger.getInstance(
        FlurryAudiencesPlugin::class.java
    )
    /**
     * Holds the handle of the currently delayed fetch. It is read and written only inside
     * synchronized blocks on the plugin, so a TTL change can cancel it while a worker thread is
     * replacing it.
     */
    private var pendingTask: ThreadUtils.ScheduledRunnable? = null
    /**
     * Each new fetch chain increments this counter. A worker run reschedules only if its captured
     * value still equals the counter. For example, if chain 1 is running when a TTL change starts
     * chain 2, chain 1 sees 1 != 2 and stops after its current run.
     */
    private var fetchGeneration = 0

    /**
     * The session is started first, and its trailing fetch then checks whether a session is
     * active. Log level and privacy are pushed from their current values, and later changes arrive
     * through the receivers subscribed below.
     */
    override fun onPluginEnabled() {
        logger.d("Flurry Analytics plugin enabled")
        startFlurrySession(getStoredApiKey())
        applyLogLevel(Logger.getLogLevel())
        refreshPrivacySettings()
        logger.d("Registering event receivers")
        Events.subscribe(impressionReceiver, "com.yahoo.ads.impression")
        Events.subscribe(clickReceiver, "com.yahoo.ads.click")
        Events.subscribe(logLevelReceiver, "com.yahoo.ads.loglevel.change")
        Events.subscribe(
            privacyReceiver,
            "com.yahoo.ads.dataprivacy.change"
        )
        Events.subscribe(
            configurationReceiver,
            "com.yahoo.ads.configuration.change"
        )
    }

    /**
     * There is no preparation work, so the plugin always reports ready.
     */
    override fun prepare(): Boolean {
        return true
    }

    private val impressionReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String, data: Any?) {
            val event = FlurryEvent.AD_IMPRESSION
            FlurryAgent.logEvent(event, null)
            // The same level-3 check wraps each debug message in this class, so the message string
            // is built only when that level is enabled.
            if (Logger.isLogLevelEnabled(3)) {
                logger.d("Flurry Analytics event logged: $event")
            }
        }
    }
    private val clickReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String, data: Any?) {
            val event = FlurryEvent.AD_CLICK
            FlurryAgent.logEvent(event, null)
            if (Logger.isLogLevelEnabled(3)) {
                logger.d("Flurry Analytics event logged: $event")
            }
        }
    }
    private val logLevelReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String, data: Any?) {
            // Payloads that are not Logger.LogLevelChangeEvent are ignored.
            if (data is Logger.LogLevelChangeEvent) {
                if (Logger.isLogLevelEnabled(3)) {
                    logger.d("Flurry Analytics log level change: " + Logger.logLevelToString(data.level))
                }
                applyLogLevel(data.level)
            }
        }
    }
    private val privacyReceiver: EventReceiver = object : EventReceiver() {
        override fun onEvent(topic: String, data: Any?) {
            if (Logger.isLogLevelEnabled(3)) {
                logger.d("Flurry Analytics data privacy changed")
            }
            refreshPrivacySettings()
        }
    }
    private val configurationReceiver: EventReceiver =
        object : EventReceiver() {
            override fun onEvent(topic: String, data: Any?) {
                if (data !is Configuration.ConfigurationChangeEvent) {
                    return
                }
                val change = data as Configuration.ConfigurationChangeEvent
                // Dispatches on the domain and key pair. Any other combination matches no branch
                // and does nothing.
                if (PLUGINS_NAMESPACE == change.domain && API_KEY == change.key) {
                    if (Logger.isLogLevelEnabled(3)) {
                        logger.d("Flurry Analytics api key change: " + change.value)
                    }
                    // A session is started only if none is active. Otherwise startFlurrySession
                    // logs a warning but still begins a new fetch chain.
                    startFlurrySession(change.value as String)
                } else if (CORE_NAMESPACE == change.domain
                    && GDPR_APPLIES == change.key
                ) {
                    if (Logger.isLogLevelEnabled(3)) {
                        logger.d("GDPR Applies change: " + change.value)
                    }
                    // Only the GDPR consent is refreshed. CCPA opt-out is left as it was.
                    updateGdprScope()
                } else if (CORE_NAMESPACE == change.domain
                    && CCPA_APPLIES == change.key
                ) {
                    if (Logger.isLogLevelEnabled(3)) {
                        logger.d("CCPA Applies change: " + change.value)
                    }
                    updateCcpaOptOut()
                } else if (CORE_NAMESPACE == change.domain
                    && PUBLISHER_PASSTHROUGH_TTL == change.key
                ) {
                    if (Logger.isLogLevelEnabled(3)) {
                        logger.d("Flurry Passthrough TTL change: " + change.value)
                    }
                    // re-schedule our pending task
                    // cancel pending task
                    synchronized(this@FlurryAudiencesPlugin) { pendingTask?.cancel() }
                    // schedule it again
                    fetchSegmentationData()
                }
            }
        }

    /**
     * Reads gdprApplies (default false) and the consent strings fresh on each call, then hands
     * Flurry a new consent object built from both.
     */
    private fun updateGdprScope() {
        val consentStrings =
            getGdprConsentStrings()
        val gdprApplies = Configuration.getBoolean(
            CORE_NAMESPACE,
            GDPR_APPLIES, false
        )
        FlurryAgent.updateFlurryConsent(FlurryConsent(gdprApplies, consentStrings))
        if (Logger.isLogLevelEnabled(3)) {
            logger.d(
                "Flurry Analytics isGdprScope is set to $gdprApplies"
            )
            logger.d(
                "Flurry Analytics consentStrings is set to $consentStrings"
            )
        }
    }

    private fun refreshPrivacySettings() {
        updateCcpaOptOut()
        updateGdprScope()
    }

    /**
     * Flurry logging is always switched on, and the SDK's level number is passed through
     * unchanged.
     */
    private fun applyLogLevel(logLevel: Int) {
        FlurryAgent.setLogEnabled(true)
        FlurryAgent.setLogLevel(logLevel)
        if (Logger.isLogLevelEnabled(3)) {
            logger.d(
                "Flurry Analytics LogLevel: " +
                        Logger.logLevelToString(logLevel)
            )
        }
    }

    private fun fetchSegmentationData() {
        if (!FlurryAgent.isSessionActive()) {
            return
        }
        // FlurryAgent.isSessionActive() is checked only before the first run. After that the chain repeats until
        // pendingTask is cancelled or a newer chain is started.
        val generation = synchronized(this) { ++fetchGeneration }
        ThreadUtils.runOnWorkerThread(object : Runnable {
            override fun run() {
                // After the fetch, getPublisherData returns null when no session is active, and
                // that null is what gets stored under PUBLISHER_DATA_KEY.
                PublisherSegmentation.fetchPublisherData()
                Configuration.set(
                    PublisherSegmentation.getPublisherData(),
                    PLUGINS_NAMESPACE,
                    PUBLISHER_DATA_KEY,
                    null
                )
                if (Logger.isLogLevelEnabled(3)) {
                    logger.d("Flurry Analytics publisher data fetched: "
                                    + PublisherSegmentation.getPublisherData())
                }
                synchronized(this@FlurryAudiencesPlugin) {
                    if (generation == fetchGeneration) {
                        // Here "this" is the Runnable itself, so the same object is rescheduled
                        // after the TTL. With the default of 43200000 ms, fetches run 12 hours
                        // apart.
                        pendingTask = runOnWorkerWithTtl(this)
                    }
                }
            }
        })
    }

    private fun getStoredApiKey(): String? {
        return Configuration.getString(PLUGINS_NAMESPACE, API_KEY, null)
    }

    private fun getGdprConsentStrings(): Map<String, String>? {
        // The safe cast turns a missing entry or one of another type into null.
        val segment: GdprConsent? = YASAds.getConsent("gdpr") as? GdprConsent
        // A map is built only when the "gdpr" entry is a GdprConsent and bv.f_2.a returns false for its
        // c(); otherwise null.
        return if (segment != null && !TextUtils.isEmpty(
                segment.consentString
            )
        ) {
            // A single-entry map keyed "iab" is returned only when the consent string is
            // non-empty. Otherwise null is passed into FlurryConsent.
            mapOf(
                "iab" to segment.consentString
            )
        } else null
    }

    /**
     * Falls back to 43200000 ms when the key is not set. runOnWorkerWithTtl widens the Int result
     * to Long.
     */
    private fun getPassthroughTtl(): Int {
        return Configuration.getInt(
            CORE_NAMESPACE,
            PUBLISHER_PASSTHROUGH_TTL, 43200000
        )
    }

    /**
     * Start a Flurry session with the given apiKey.
     */
    private fun startFlurrySession(flurryApiKey: String?) {
        // Even with no key, the fetch at the end still runs; it returns early while FlurryAgent.isSessionActive() is
        // false.
        if (TextUtils.isEmpty(flurryApiKey)) {
            logger.e(
                "Flurry Analytics not initialized. Flurry api key not found."
            )
        } else if (FlurryAgent.isSessionActive()) {
            logger.w(
                "Flurry Analytics session already started"
            )
        } else {
            if (Logger.isLogLevelEnabled(3)) {
                logger.d("Flurry Analytics api key is set to $flurryApiKey")
            }
            val builder = FlurryAgent.Builder()
            // Building with the context and key starts the agent. addOrigin then tags it with the
            // ad SDK's version under "yas".
            builder.build(context, flurryApiKey!!)
            val sdkInfo = YASAds.getSDKInfo()
            FlurryAgent.addOrigin("yas", sdkInfo.version)
        }
        // Runs in all three branches, including after the error and the warning.
        fetchSegmentationData()
    }

    /**
     * Runs the runnable on a worker thread, delayed by [getPassthroughTtl].
     */
    private fun runOnWorkerWithTtl(runnable: Runnable): ThreadUtils.ScheduledRunnable {
        return ThreadUtils.runOnWorkerThreadDelayed(runnable,
            getPassthroughTtl().toLong())
    }

    /**
     * Opt-out starts from ccpaApplies (default false), and a non-empty "ccpa" consent string
     * forces it to true. For example, ccpaApplies false with an empty or absent string gives
     * false, while ccpaApplies true always gives true.
     */
    private fun updateCcpaOptOut() {
        val ccpaApplies: Boolean = Configuration.getBoolean(
            CORE_NAMESPACE,
            CCPA_APPLIES, false
        )
        val segment: CcpaConsent? = YASAds.getConsent("ccpa") as? CcpaConsent
        // Opt-out is true if ccpaApplies is true, or if a "ccpa" CcpaConsent entry has a c() for which
        // bv.f_2.a returns false. For example, ccpaApplies false with such an entry still gives
        // true.
        var optOut = ccpaApplies
        if (segment != null && !TextUtils.isEmpty(
                segment.consentString
            )
        ) {
            optOut = true
        }
        FlurryAgent.setDataSaleOptOut(optOut)
        if (Logger.isLogLevelEnabled(3)) {
            logger.d("Flurry Analytics dataSaleOptOutCCPA is set to $optOut")
        }
    }

    companion object {
        /**
         * This namespace holds the plugin's own keys (the API key and publisher data).
         * CORE_NAMESPACE holds the SDK-wide privacy flags and the TTL.
         */
        private const val PLUGINS_NAMESPACE = "com.yahoo.ads.flurry.analytics"
        private const val CORE_NAMESPACE = "com.yahoo.ads.core"
        private const val PUBLISHER_DATA_KEY = "flurryPublisherDataKey"
        private const val EXTENSION_ID = "com.yahoo.audiences"
        private const val MODULE_NAME = "Yahoo Audiences Plugin"
        private const val API_KEY = "flurryApiKey"
        private const val CCPA_APPLIES = "ccpaApplies"
        private const val GDPR_APPLIES = "gdprApplies"
        private const val PUBLISHER_PASSTHROUGH_TTL =
            "flurryPublisherPassthroughTtl"
    }
}
