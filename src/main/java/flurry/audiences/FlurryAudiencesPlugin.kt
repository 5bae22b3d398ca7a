package flurry.audiences

import android.content.Context
import bv.g_2
import com.yahoo.ads.Logger
import com.yahoo.ads.YASAds
import com.yahoo.ads.g0_2
import com.yahoo.ads.j_2
import com.yahoo.ads.n_2
import com.yahoo.ads.y_2
import m7.b_2
import m7.e_2
import m7.f_2
import ou.c_2

class FlurryAudiencesPlugin(private val context: Context) : g0_2(
    context, EXTENSION_ID,
    MODULE_NAME
) {
    private val logger: Logger = Logger.getInstance(
        FlurryAudiencesPlugin::class.java
    )
    /**
     * Handle of the next delayed run of the fetch chain; it is replaced on every run and cancelled
     * when the TTL setting changes.
     */
    private var pendingTask: g_2.c_2? = null

    override fun d() {
        logger.a("Flurry Analytics plugin enabled")
        // Starting the session also runs fetchSegmentationData, before any receiver is registered.
        startFlurrySession(getStoredApiKey())
        applyLogLevel(Logger.g())
        refreshPrivacySettings()
        logger.a("Registering event receivers")
        c_2.g(impressionReceiver, "com.yahoo.ads.impression")
        c_2.g(clickReceiver, "com.yahoo.ads.click")
        c_2.g(logLevelReceiver, "com.yahoo.ads.loglevel.change")
        c_2.g(
            privacyReceiver,
            "com.yahoo.ads.dataprivacy.change"
        )
        c_2.g(
            configurationReceiver,
            "com.yahoo.ads.configuration.change"
        )
    }

    /**
     * Always true.
     */
    override fun e(): Boolean {
        return true
    }

    private val impressionReceiver: ou.b_2 = object : ou.b_2() {
        override fun b(topic: String, data: Any?) {
            val event = f_2.AD_IMPRESSION
            b_2.f(event, null)
            // Level 3 guards the message, so the string is built only when that level is enabled.
            if (Logger.j(3)) {
                logger.a("Flurry Analytics event logged: $event")
            }
        }
    }
    private val clickReceiver: ou.b_2 = object : ou.b_2() {
        override fun b(topic: String, data: Any?) {
            val event = f_2.AD_CLICK
            b_2.f(event, null)
            if (Logger.j(3)) {
                logger.a("Flurry Analytics event logged: $event")
            }
        }
    }
    private val logLevelReceiver: ou.b_2 = object : ou.b_2() {
        override fun b(topic: String, data: Any?) {
            // Payloads that are not Logger.a_2 are ignored.
            if (data is Logger.a_2) {
                if (Logger.j(3)) {
                    logger.a("Flurry Analytics log level change: " + Logger.n(data.a))
                }
                applyLogLevel(data.a)
            }
        }
    }
    private val privacyReceiver: ou.b_2 = object : ou.b_2() {
        override fun b(topic: String, data: Any?) {
            if (Logger.j(3)) {
                logger.a("Flurry Analytics data privacy changed")
            }
            refreshPrivacySettings()
        }
    }
    private val configurationReceiver: ou.b_2 =
        object : ou.b_2() {
            override fun b(topic: String, data: Any?) {
                if (data !is n_2.a_2) {
                    return
                }
                val change = data as n_2.a_2
                // Only these four namespace and key pairs are acted on; every other configuration
                // change is dropped.
                if (PLUGINS_NAMESPACE == change.a && API_KEY == change.b) {
                    if (Logger.j(3)) {
                        logger.a("Flurry Analytics api key change: " + change.c)
                    }
                    startFlurrySession(change.c as String)
                } else if (CORE_NAMESPACE == change.a
                    && GDPR_APPLIES == change.b
                ) {
                    if (Logger.j(3)) {
                        logger.a("GDPR Applies change: " + change.c)
                    }
                    updateGdprScope()
                } else if (CORE_NAMESPACE == change.a
                    && CCPA_APPLIES == change.b
                ) {
                    if (Logger.j(3)) {
                        logger.a("CCPA Applies change: " + change.c)
                    }
                    updateCcpaOptOut()
                } else if (CORE_NAMESPACE == change.a
                    && PUBLISHER_PASSTHROUGH_TTL == change.b
                ) {
                    if (Logger.j(3)) {
                        logger.a("Flurry Passthrough TTL change: " + change.c)
                    }
                    // re-schedule our pending task
                    // cancel pending task
                    pendingTask?.cancel()
                    // schedule it again
                    fetchSegmentationData()
                }
            }
        }

    private fun updateGdprScope() {
        val consentStrings =
            getGdprConsentStrings()
        val gdprApplies = n_2.b(
            CORE_NAMESPACE,
            GDPR_APPLIES, false
        )
        // The GDPR flag defaults to false when none is stored; consentStrings may be null.
        b_2.l(e_2(gdprApplies, consentStrings))
        if (Logger.j(3)) {
            logger.a(
                "Flurry Analytics isGdprScope is set to $gdprApplies"
            )
            logger.a(
                "Flurry Analytics consentStrings is set to $consentStrings"
            )
        }
    }

    private fun refreshPrivacySettings() {
        // Both settings are re-read from stored values, so any privacy change re-syncs both CCPA
        // and GDPR.
        updateCcpaOptOut()
        updateGdprScope()
    }

    private fun applyLogLevel(logLevel: Int) {
        // b_2.j(true) is sent on every level change, before the level itself.
        b_2.j(true)
        b_2.k(logLevel)
        if (Logger.j(3)) {
            logger.a(
                "Flurry Analytics LogLevel: " +
                        Logger.n(logLevel)
            )
        }
    }

    private fun fetchSegmentationData() {
        if (!b_2.e()) {
            return
        }
        // b_2.e() is checked only before the first run. After that the chain repeats until
        // pendingTask is cancelled.
        g_2.i(object : Runnable {
            override fun run() {
                PublisherSegmentation.fetchPublisherData()
                // The stored value may be null. The second getPublisherData call below is only for
                // the log.
                n_2.o(
                    PublisherSegmentation.getPublisherData(),
                    PLUGINS_NAMESPACE,
                    PUBLISHER_DATA_KEY,
                    null
                )
                if (Logger.j(3)) {
                    logger.a("Flurry Analytics publisher data fetched: "
                                    + PublisherSegmentation.getPublisherData())
                }
                pendingTask = runOnWorkerWithTtl(this)
            }
        })
    }

    private fun getStoredApiKey(): String? {
        return n_2.g(PLUGINS_NAMESPACE, API_KEY, null)
    }

    private fun getGdprConsentStrings(): Map<String, String>? {
        val segment: y_2? = YASAds.n("gdpr") as? y_2
        // A map is built only when the "gdpr" entry is a y_2 and bv.f_2.a returns false for its
        // c(); otherwise null.
        return if (segment != null && !bv.f_2.a(
                segment.c()
            )
        ) {
            mapOf(
                "iab" to segment.c()
            )
        } else null
    }

    private fun getPassthroughTtl(): Int {
        // Default used when no TTL is stored. Read as milliseconds, 43200000 = 12 × 60 × 60 ×
        // 1000, which is 12 hours.
        return n_2.d(
            CORE_NAMESPACE,
            PUBLISHER_PASSTHROUGH_TTL, 43200000
        )
    }

    /**
     * Start a Flurry session with the given apiKey.
     */
    private fun startFlurrySession(flurryApiKey: String?) {
        // Even with no key, the fetch at the end still runs; it returns early while b_2.e() is
        // false.
        if (bv.f_2.a(flurryApiKey)) {
            logger.c(
                "Flurry Analytics not initialized. Flurry api key not found."
            )
        } else if (b_2.e()) {
            logger.o(
                "Flurry Analytics session already started"
            )
        } else {
            if (Logger.j(3)) {
                logger.a("Flurry Analytics api key is set to $flurryApiKey")
            }
            val builder = b_2.a_2()
            builder.a(context, flurryApiKey!!)
            val sdkInfo = YASAds.getSDKInfo()
            b_2.b("yas", sdkInfo.a())
        }
        fetchSegmentationData()
    }

    /**
     * Runs the runnable on a worker thread, delayed by [getPassthroughTtl].
     */
    private fun runOnWorkerWithTtl(runnable: Runnable): g_2.c_2 {
        // Each call schedules a single delayed run; the repeat comes from the runnable calling
        // this again.
        return g_2.j(runnable,
            getPassthroughTtl().toLong())
    }

    private fun updateCcpaOptOut() {
        val ccpaApplies: Boolean = n_2.b(
            CORE_NAMESPACE,
            CCPA_APPLIES, false
        )
        val segment: j_2? = YASAds.n("ccpa") as? j_2
        // Opt-out is true if ccpaApplies is true, or if a "ccpa" j_2 entry has a c() for which
        // bv.f_2.a returns false. For example, ccpaApplies false with such an entry still gives
        // true.
        var optOut = ccpaApplies
        if (segment != null && !bv.f_2.a(
                segment.c()
            )
        ) {
            optOut = true
        }
        b_2.i(optOut)
        if (Logger.j(3)) {
            logger.a("Flurry Analytics dataSaleOptOutCCPA is set to $optOut")
        }
    }

    companion object {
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
