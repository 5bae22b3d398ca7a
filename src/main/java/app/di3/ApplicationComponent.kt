/*
 * Builds the app-wide analytics pipeline and purchase tracking on top of ApplicationDependencies.
 * Initializers and the init block run in textual order, and the init block forces the analytics
 * chain: a composite adapter, the Amplitude adapter and the event queue are combined, wrapped for
 * session awareness, disabled and handed to the consent manager, with the shared Firebase tracker
 * published along the way. Purchase objects are then created over that same analytics instance,
 * while the remote-config listener waits for its first request.
 */
package app.di3

import android.app.Application
import analytics.ProductEventListener
import analytics.amplitude.AmplitudeAnalyticsAdapter
import analytics2.FirebaseTracker
import analytics3.AnalyticsClient
import analytics3.AnalyticsClientParams
import analytics4.SessionCountProvider
import analytics6.wrapWith
import analytics7.AnalyticsConfig
import analytics8.CompositeAnalytics
import analytics.Analytics
import analytics.AnalyticsBuilder
import analytics.AnalyticsTimed
import app.analytics.AnalyticsService
import app.analytics.filter.AnalyticsEventFilter
import app.analytics.session.SessionAwareAnalytics
import app.consent.ConsentFlow
import app.consent2.NullIdProvider
import app.tracking.FirebaseInappLogger
import app.util.lazyUnsynchronized
import beat.maker.studio.make.your.own.music.song.creator.R
import bridge.AnalystBridge
import app.session.SessionModule as AudioEngine
import migration.SessionNumberMigrationStrategy as SessionChannels
import gdpr.consent.ConsentEnvironment
import productevents.ProductEventListenerImpl
import purchase.analytics.PurchaseAnalytics
import purchase.analytics.PurchaseLogger
import purchase.sender.PurchaseEventSender
import purchases.analytics.PurchaseTracker
import sessioncache.SessionCache
import sessioncache.SessionCacheImpl

interface ApplicationComponent {

    fun getFirebaseAnalytics(): FirebaseTracker

    val amplitudeAnalytics: AmplitudeAnalyticsAdapter

    fun getAudioEngine(): AudioEngine

    fun getEventQueue(): AnalyticsService

    fun getSessionCache(): SessionCache

    fun getRemoteConfig(): ProductEventListener

    val audio: Analytics

    val subscriptionManager: PurchaseTracker

    companion object ApplicationComponentFactory {
        /**
         * Shared by every component this factory creates and assigned only inside
         * analyticsClientLazy; reading it before any component exists throws
         * UninitializedPropertyAccessException, and creating a second component overwrites it.
         */
        lateinit var firebaseAnalystSingleton: FirebaseTracker

        fun create(deps: ApplicationDependencies): ApplicationComponent =
            ApplicationComponentImpl(deps)

        private class ApplicationComponentImpl(private val deps: ApplicationDependencies) :
            ApplicationComponent {
            override fun getFirebaseAnalytics(): FirebaseTracker = firebaseAnalystSingleton
            override val amplitudeAnalytics get() = amplitudeAnalyticsLazy.value
            override fun getAudioEngine(): AudioEngine = audioEngine
            override fun getEventQueue(): AnalyticsService = eventQueue
            override fun getSessionCache(): SessionCache = sessionCache
            override fun getRemoteConfig(): ProductEventListener = remoteConfigLazy.value
            override val audio: Analytics get() = analyticsClientLazy.value
            override val subscriptionManager: PurchaseTracker get() = purchaseManager

            private val amplitudeAnalyticsLazy = lazyUnsynchronized {
                createAmplitudeAnalytics(
                    application = deps.getApplication(),
                    consentManager = deps.preferencesStorage,
                    eventFilter = getEventFilter()
                )
            }

            private val eventQueue = AnalyticsService()

            private val audioEngine =
                AudioEngine(
                    application = deps.getApplication(),
                    sessionNumberMigrationStrategy = SessionChannels.Legacy
                ).apply { registerLifecycle() }

            // Must be assigned before the init block runs, because amplitudeAnalyticsLazy,
            // declared above, reads it through getEventFilter when the init block forces the
            // analytics chain.
            private val eventFilter = AnalyticsEventFilter()

            private fun getEventFilter(): AnalyticsTimed = eventFilter

            private val analyticsClientLazy = lazyUnsynchronized {
                val context = deps.getApplication()
                val config = AnalyticsConfig(context.getString(R.string.appsflyer_api_key))
                val params = AnalyticsClientParams(
                    apiKey = context.getString(R.string.dradario_analytics_id),
                    environment = AnalyticsClient.Environment.Production
                )
                // consentGranted gets the value of isConsentAccepted at the moment this block
                // runs, during construction, so later consent changes are not seen through this
                // argument.
                val compositeAdapter = CompositeAnalytics(
                    consentGranted = deps.preferencesStorage.isConsentAccepted,
                    appsFlyerAnalystParams = config,
                    dradarioInhouseAnalystParams = params,
                    app = context
                )
                // Sets the shared Firebase tracker from the composite adapter, so
                // getFirebaseAnalytics works as soon as construction finishes.
                firebaseAnalystSingleton = compositeAdapter.firebaseAnalyst

                // The added adapters become one Analytics, which is wrapped in
                // SessionAwareAnalytics fed by a SessionCountProvider over getAudioEngine(), then
                // switched off with setEnabled(false) before the consent manager sees it.
                AnalyticsBuilder()
                    .add(compositeAdapter)
                    .add(amplitudeAnalytics)
                    .add(getEventQueue())
                    .build()
                    .wrapWith {
                        SessionAwareAnalytics(it, SessionCountProvider(getAudioEngine()))
                    }.apply { setEnabled(false) }.also { adapter ->
                        val analystBridge = AnalystBridge(adapter)
                        // The consent manager is initialized with a bridge around the disabled
                        // adapter, the PROD environment and a NullIdProvider.
                        deps.preferencesStorage
                            .initialize(analystBridge, ConsentEnvironment.PROD, NullIdProvider())
                    }
            }

            // Creates the analytics eagerly and hands it to the consent manager
            init {
                // This must stay below eventQueue, eventFilter, amplitudeAnalyticsLazy and
                // analyticsClientLazy. If it moved above them, audio would reach them before
                // they are assigned.
                deps.preferencesStorage.bindAnalyst(audio)
            }

            private fun getPurchaseManager(): PurchaseLogger =
                purchaseLazy.value

            // PurchaseAnalytics reports through audio, so it shares the one analytics instance
            // built in the init block.
            private val purchaseLazy = lazyUnsynchronized {
                PurchaseAnalytics(
                    context = deps.context,
                    analyticsTracker = audio
                )
            }

            // Built only on the first getRemoteConfig call; it reuses the PurchaseAnalytics from
            // purchaseLazy, the same one wrapped by purchaseManager.
            private val remoteConfigLazy = lazyUnsynchronized {
                ProductEventListenerImpl(
                    FirebaseInappLogger(deps.context, PurchaseEventSender(getPurchaseManager()))
                )
            }

            private fun createAmplitudeAnalytics(
                application: Application,
                consentManager: ConsentFlow,
                eventFilter: AnalyticsTimed
            ) = AmplitudeAnalyticsAdapter(
                application = application,
                apiKey = application.getString(R.string.amplitude_api_key),
                trackSessionEvents = false,
                eventFilter = eventFilter,
                consentGranted = consentManager.isConsentAccepted
            )

            // Created eagerly, which forces purchaseLazy during construction; it must stay below
            // purchaseLazy, since reading an unassigned lazy field in the constructor fails with a
            // NullPointerException.
            private val purchaseManager = PurchaseTracker(getPurchaseManager())

            private val sessionCache: SessionCache = SessionCacheImpl(audio)
        }

    }
}
