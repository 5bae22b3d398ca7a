/*
 * Builds the per-activity object graph behind ActivityComponent, wiring purchase, feature-config,
 * promo and subscription-status objects from the app-level AppComponent and the RootComponent.
 * Construction eagerly builds one ConfigHelper, which is shared by the feature cache, the
 * interstitial registrar and every categories provider. The remaining objects are created on first
 * request through lazyUnsynchronized and then reused. One PurchaseActionRelay serves as both the
 * purchase event source and the interceptor. One StateRelay is both the subscription status
 * provider and the dispatcher the purchase manager reports to.
 */
package app.di

import app.ads.interstitial.InterstitialPromoRegistrar
import app.analytics.AnalyticsForwarder
import app.config.ScreenOrientation
import app.config2.ConfigHelper
import app.config2.LoadTrigger
import app.config3.ConfigManager
import app.consent.SubscriptionStatusProvider
import app.platform.StateRelay
import app.promo2.FeatureCache
import app.promo2.FeatureProvider
import app.promo2.RemoteFeatureProvider
import app.promo4.PromoRouter
import app.promo6.PromoConfigSource
import app.promo6.PurchaseStatusProvider
import app.rateus.RateUsDialogController
import app.rateus.RateUsPromo
import app.user.AppUserIdProvider
import app.util.lazyUnsynchronized
import billing.ResourceCache
import com.dradario.custompromos.promos.promo.PromoType
import config.AppConfig
import app.privatra.LanviTecSender
import events.EventSink
import logging.AndroidLogger
import purchase.PurchaseManager
import purchase.Purchaser
import purchase2.PurchaseActionRelay
import purchase2.PurchaseActionsInterceptor
import purchase2.PurchaseEventSource
import purchase2.PurchaseUseCase
import splash.CategoriesProvider

/**
 * Getters that return held objects give the same instance on every call; getCategoriesProvider is
 * the exception and builds a new PromoConfigSource each time.
 */
interface ActivityComponent {
    fun getFeatureCache(): FeatureCache
    fun getPurchaseEventSource(): PurchaseEventSource
    fun getPurchaseActionsInterceptor(): PurchaseActionsInterceptor
    fun getPurchaseUseCase(): PurchaseUseCase
    fun getCategoriesProvider(): CategoriesProvider
    fun getInterstitialPromoRegistrar(): InterstitialPromoRegistrar
    fun getSubscriptionStatusProvider(): SubscriptionStatusProvider

    /**
     * Kotlin runs property initializers in declaration order, so anything read while configHelper
     * is being built must already be initialized or must be read later through a lambda.
     */
    private class ActivityComponentImpl(
        private val appDeps: app.di2.AppComponent,
        private val rootDeps: RootComponent
    ) : ActivityComponent {
        /**
         * Built eagerly and declared first, so the later lazy blocks and getters can read it.
         * Building it also registers it as the event queue listener and installs the custom-promo
         * router.
         */
        private val configHelper = createConfigHelper()

        /**
         * The JvmName keeps this private property's JVM getter from being named getFeatureCache,
         * which would clash with the overriding method of that name. The same applies to the other
         * annotated properties.
         */
        @get:JvmName("featureCacheLazy") private val featureCache by lazyUnsynchronized {
            FeatureCache(
                featureProvider = createFeatureProvider()
            )
        }

        /**
         * The interceptor passed here is the same relay that getPurchaseEventSource returns.
         */
        @get:JvmName("purchaseUseCaseLazy") private val purchaseUseCase by lazyUnsynchronized {
            PurchaseUseCase(
                purchaser = getPurchaser(),
                appSettingsRepository = appDeps.billing,
                purchaseActionsInterceptor = getPurchaseActionsInterceptor()
            )
        }

        /**
         * The trailing lambda reads the feature cache only when it is invoked, so the cache is not
         * forced into existence when the purchase manager is built. subscriptionStatusDispatcher
         * is the shared stateRelay.
         */
        private val purchaseManager by lazyUnsynchronized {
            PurchaseManager(
                app = appDeps.getApplication(),
                purchaseLogger = appDeps.getRemoteConfig(),
                activityHolder = rootDeps.getActivityHolder(),
                appSettingsRepository = appDeps.billing,
                sellatorManager = sellator.SellatorManager(sellator.SellaTorClient(sellator.Environment2.PROD), appDeps.getApplication().packageName) { AppUserIdProvider().getUserId() },
                subscriptionStatusDispatcher = getSubscriptionStatusProvider()
            ) { getFeatureCache() }
        }

        private val purchaseActionRelay by lazyUnsynchronized {
            PurchaseActionRelay()
        }

        private val stateRelay by lazyUnsynchronized {
            StateRelay()
        }

        @get:JvmName("interstitialPromoRegistrarLazy") private val interstitialPromoRegistrar by lazyUnsynchronized {
            InterstitialPromoRegistrar(
                configHelper = configHelper
            )
        }

        override fun getPurchaseUseCase(): PurchaseUseCase {
            return purchaseUseCase
        }

        /**
         * Returns the purchase action relay, so event-source and interceptor callers share one
         * object.
         */
        override fun getPurchaseEventSource(): PurchaseEventSource {
            return getPurchaseActionsInterceptor()
        }

        override fun getPurchaseActionsInterceptor(): PurchaseActionsInterceptor = purchaseActionRelay

        override fun getFeatureCache(): FeatureCache {
            return featureCache
        }

        /**
         * Not cached, so each call yields a distinct source; all of them wrap the single
         * configHelper.
         */
        override fun getCategoriesProvider(): CategoriesProvider = PromoConfigSource(
            configHelper = configHelper
        )

        override fun getInterstitialPromoRegistrar(): InterstitialPromoRegistrar = interstitialPromoRegistrar

        override fun getSubscriptionStatusProvider(): SubscriptionStatusProvider = stateRelay

        /**
         * Each call builds a new AppConfig; createConfigHelper calls it four times.
         */
        private fun createAppConfig() = AppConfig(
            resources = appDeps.getApplication(),
            packageName = appDeps.userData
        )

        /**
         * This runs while the constructor is still going, before purchaseManager's delegate is
         * assigned. createResourceCache therefore passes getPurchaser as a lambda rather than
         * calling it. A direct call here would read a still-null delegate field.
         */
        private fun createConfigHelper(): ConfigHelper {
            val configManager = ConfigManager(
                context = appDeps.getApplication(),
                configUrl = createAppConfig().getConfigUrl(),
                analyticsSender = createAnalyticsForwarder(),
                billingController = createResourceCache(),
                lanviTec = LanviTecSender(appDeps.getApplication()),
                logger = AndroidLogger(),
                loadConfigBehaviour = LoadTrigger.IMMEDIATELY,
                logLevel = createAppConfig().getLogLevel(),
                customDeviceType = createAppConfig().getDeviceType(),
                promoOrientation = ScreenOrientation.PORTRAIT,
                defaultConfigAssetFilePath = createAppConfig().getDataFilePath(),
                customUserInfoResolver = AppUserIdProvider()
            )
            // eventsLatch completes on the first true from the consent enabled-state stream. Under
            // RxJava firstOrError, it errors instead if that stream ends or fails before any true.
            val cm = ConfigHelper(
                configManager = configManager,
                eventsLatch = appDeps
                    .getConsentProvider()
                    .getEnabledStateProvider().observeEnabled().filter { it }.firstOrError().ignoreElement()
            )
            // The event queue now delivers to this helper, so events reaching the queue are routed
            // into config handling from construction onward.
            appDeps
                .getEventQueue()
                .setListener(cm)
            // Only PromoType.CUSTOM_PROMO is intercepted, and the router it gets knows just the
            // rate-us promo.
            val promoRouter = createPromoRouter(rootDeps)
            cm.registerInterceptor(
                PromoType.CUSTOM_PROMO,
                promoRouter
            )
            return cm
        }

        private fun createPromoRouter(activityDeps: RootComponent): PromoRouter {
            return PromoRouter().apply {
                register(RateUsPromo(
                    activityHolder = activityDeps.getActivityHolder(),
                    rateUsDialogController = RateUsDialogController()
                ))
            }
        }

        private fun createAnalyticsForwarder(): EventSink = AnalyticsForwarder {
            appDeps.audio
        }

        /**
         * purchaser is deferred for the initialization-order reason given on createConfigHelper.
         */
        private fun createResourceCache(): ResourceCache = PurchaseStatusProvider(
            purchaser = { getPurchaser() },
            settings = appDeps.billing,
            crashlytics = appDeps.getTimeProvider()
        )

        private fun createFeatureProvider(): FeatureProvider = RemoteFeatureProvider(
            configHelper = configHelper
        )

        /**
         * Public but not part of the interface; it is reached from inside this class through the
         * lazily built purchase manager.
         */
        fun getPurchaser(): Purchaser = purchaseManager
    }

    /**
     * activityDeps is stored as rootDeps; the activity holder for both PurchaseManager and
     * RateUsPromo comes from it.
     */
    companion object ActivityComponentFactory {
        fun create(
            appDeps: app.di2.AppComponent,
            activityDeps: RootComponent
        ): ActivityComponent {
            return ActivityComponentImpl(
                appDeps = appDeps,
                rootDeps = activityDeps
            )
        }
    }
}
