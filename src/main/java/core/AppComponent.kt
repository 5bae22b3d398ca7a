/*
 * Adapts the root graph, app.component2.AppComponent, to the accessors RootActivity reads. The
 * private implementation can be obtained only through AppComponentFactory.create. Every accessor
 * except fadeController forwards to a getter or property of deps on each call, so identity and
 * caching of those objects depend on deps. The fade controller alone is built here, the first time
 * it is requested.
 */
package core

import ads.AdsFacade
import analytics.Analytics
import app.audio.pd.PlaybackPort
import app.consent.ConsentListener
import app.lifecycle2.ActivityHolder
import app.loading.PdFadeController
import app.promo2.FeatureCache
import app.navigation.screens2.ScreenProvider
import app.util.lazyUnsynchronized
import audio.AudioEncoder
import com.github.terrakok.cicerone.NavigatorHolder
import consent2.ConsentManagerImpl
import navigation2.ExtendedScreenCommands

/**
 * The root screen's component: what RootActivity reads from the graph built by
 * app.component2.AppComponent.
 */
interface AppComponent {
    fun audioEncoder(): AudioEncoder
    fun playbackPort(): PlaybackPort
    fun adsFacade(): AdsFacade
    fun activityAttacher(): ActivityHolder
    fun activityRegistry(): ConsentManagerImpl
    fun navigatorHolder(): NavigatorHolder
    fun fadeController(): PdFadeController
    fun navigatorFactory(): Analytics
    fun navigatorListener(): ConsentListener
    fun startScreenProvider(): ScreenProvider
    fun screenRouter(): ExtendedScreenCommands
    fun featureCache(): FeatureCache

    /**
     * Everything but the fade controller comes from the root graph; the controller is built once
     * per component, over the root loading relay, the purchase events and the interstitial ads.
     */
    private class AppComponentImpl(private val deps: app.component2.AppComponent) : AppComponent {
        /**
         * Nothing from deps is read until fadeController() is first called; after that the same
         * instance is returned for this component.
         */
        private val fadeController by lazyUnsynchronized {
            PdFadeController(
                loadingInterceptor = deps.getLoadingInterceptor(),
                purchaseActionsObserver = deps.getPurchaseEventSource(),
                advtInterstitialAdsManager = deps.getStore()
            )
        }

        /**
         * Forwards to deps on every call and keeps no copy; return types and deps member names
         * differ, so the mapping is the one written here.
         */
        override fun audioEncoder(): AudioEncoder = deps.getSequencerState()
        override fun playbackPort(): PlaybackPort = deps.getAudioEngineHandle()
        /**
         * Reads the deps property files, typed here as AdsFacade, each time.
         */
        override fun adsFacade(): AdsFacade = deps.files
        override fun activityAttacher(): ActivityHolder = deps.getActivityHolder()
        /**
         * Returns deps.preferencesStorage, a ConsentManagerImpl, under the name activityRegistry.
         */
        override fun activityRegistry(): ConsentManagerImpl = deps.preferencesStorage
        override fun navigatorHolder(): NavigatorHolder = deps.getNavigatorHolder()
        override fun fadeController(): PdFadeController = fadeController
        /**
         * Returns deps.audio, typed as Analytics, under the name navigatorFactory.
         */
        override fun navigatorFactory(): Analytics = deps.audio
        override fun navigatorListener(): ConsentListener = deps.getTimeProvider()
        override fun startScreenProvider(): ScreenProvider = deps.getScreenProvider()
        override fun screenRouter(): ExtendedScreenCommands = deps.getExtendedScreenCommands()
        override fun featureCache(): FeatureCache = deps.getFeatureCache()
    }

    companion object AppComponentFactory {
        /**
         * Each call wraps deps in a new implementation, so two components built over the same deps
         * each build their own fade controller.
         */
        fun create(deps: app.component2.AppComponent): AppComponent = AppComponentImpl(deps)
    }
}
