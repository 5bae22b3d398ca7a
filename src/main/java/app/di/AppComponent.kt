/*
 * Builds the ad layer from the app-level AppComponent, the RootComponent and an ActivityComponent.
 * One AdsFacade is created on first use and shared by the presenter and the load and shutdown
 * adapters. The AdPresenter is also created once; the first time getStore is called it registers
 * itself with the activity component's interstitial promo registrar.
 */
package app.di

import ads.AdFailureLogger
import ads.AdPresenter
import ads.AdsFacade
import ads.SessionNumberAdapter
import ads.bridge.RemoteAdConfigProvider as AdConfigProvider
import ads.bridge.AdsLoadAdapter
import ads.bridge.AdsShutdownAdapter
import app.unlocker.ShowState
import app.util.lazyUnsynchronized
import logging.AndroidLogger
import persistence.AdsReleasable
import persistence.UnlockedIdsLoader

interface AppComponent {
    fun getStore(): AdPresenter
    val storage: AdsReleasable
    val files: AdsFacade
    val router2: UnlockedIdsLoader

    /**
     * Constructor parameters are not stored as properties; only the lazy blocks capture them.
     */
    private class AppComponentImpl(
        appDeps: app.di2.AppComponent,
        promoDeps: ActivityComponent,
        rootDeps: RootComponent,
    ) : AppComponent {

        /**
         * Reading files inside this block means the facade is always built before the presenter.
         * The registration in also therefore happens once, on the first getStore call.
         */
        private val presenter by lazyUnsynchronized {
            AdPresenter(
                adsFacade = files,
                adLoadedLogger = AdFailureLogger(
                    repo = appDeps.audio
                )
            ).also { adPresenter ->
                promoDeps.getInterstitialPromoRegistrar()
                    .register(
                        adPresenter,
                        AndroidLogger()
                    )
            }
        }

        /**
         * The subscription status provider is the activity component's shared StateRelay, so ad
         * decisions see the same status the purchase manager dispatches. stats gets its own
         * AdFailureLogger, separate from the presenter's.
         */
        private val facade by lazyUnsynchronized {
            AdsFacade(
                activity = appDeps.getApplication(),
                activityHolder = rootDeps.getActivityHolder(),
                promoEvents = appDeps.audio,
                sessionNumberProvider = SessionNumberAdapter(
                    sessionNumberProvider = appDeps
                        .getAudioEngine()
                        .numberManager
                ),
                adConfig = AdConfigProvider(
                    remoteConfig = promoDeps.getFeatureCache()
                ),
                showState = ShowState(),
                stats = AdFailureLogger(
                    repo = appDeps.audio
                ),
                subscriptionStatusProvider = promoDeps.getSubscriptionStatusProvider(),
                subscriptionCache = appDeps.getTimeProvider(),
                purchaseManager = appDeps.userData,
                navigationProvider = appDeps.getNavigationProvider()
            )
        }

        /**
         * A getter, so each read makes a new AdsLoadAdapter; every adapter wraps the one shared
         * facade.
         */
        override val router2: UnlockedIdsLoader get() = AdsLoadAdapter(
            adsFacade = files
        )

        /**
         * Like router2, each read makes a new AdsShutdownAdapter around the same facade.
         */
        override val storage: AdsReleasable get() = AdsShutdownAdapter(
            adsFacade = files
        )

        override fun getStore(): AdPresenter = presenter

        override val files: AdsFacade get() = facade
    }

    companion object AppComponentFactory {
        fun create(
            appDeps: app.di2.AppComponent,
            rootDeps: RootComponent,
            promoDeps: ActivityComponent
        ): AppComponent = AppComponentImpl(
            appDeps = appDeps,
            promoDeps = promoDeps,
            rootDeps = rootDeps
        )
    }
}
