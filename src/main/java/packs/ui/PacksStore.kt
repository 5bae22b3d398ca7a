/*
 * Packs screen feature built on mvicore's BaseFeature. Each wish is turned into an action, and
 * PackActor runs that action against the repositories, playback, ads and session services. Effects
 * pass through StateReducer into PacksState, and through EffectToNewsMapper, together with the
 * error mapper, into news. PackListProvider bootstraps further actions from the recent-pack and
 * unlocked-pack sources.
 */
package packs.ui

import ads.AdsFacade
import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.category.UnlockedPacksStore
import app.consent.ConsentListener
import app.features.FeatureFlag
import app.pack.state.CategoryViewState
import app.pack.state.PackActionState
import app.pack.state.PacksState
import app.pack.state.PacksViewState
import app.pack.state.PaywallState
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.session.SessionModule
import error.ErrorMapper
import pack.actor.EffectToNewsMapper
import pack.actor.PackActor
import pack.actor.PackListProvider
import pack.actor.StateReducer
import com.badoo.mvicore.feature.BaseFeature
import screen.ScreenTracker

/**
 * The initial state is read once at construction from the premium flag and the cached categories
 * and pack ids, so it holds only what was cached at that moment.
 */
class PacksStore internal constructor(
    repository: PackCategoryRepository,
    packRepository: PackRepository,
    packPlaybackRepository: AudioPlayer,
    appSettingsRepository: PremiumSettings,
    openRecentPackDispatcher: CategoryInputRelay,
    unlockedPacksDispatcher: UnlockedPacksStore,
    defaultPackStateHolder: FeatureFlag,
    remoteConfig: FeatureCache,
    adsFacade: AdsFacade,
    errorHandler: ErrorMapper,
    crashlytics: ConsentListener,
    userSessionManager: SessionModule,
    currentScreenNameHolder: ScreenTracker

) : BaseFeature<PackActionState, PacksViewState, CategoryViewState, PacksState, PaywallState>(
    initialState = PacksState(
        hasUserPremium = appSettingsRepository.premium,
        categories = repository.getCachedCategories(),
        unlockedPackIds = repository.getCachedPackIds()

    ),
    bootstrapper = PackListProvider(
        openRecentPackDispatcher,
        unlockedPacksDispatcher
    ),
    wishToAction = PackActionMapper,
    actor = PackActor(
        repository = repository,
        packRepository = packRepository,
        packPlaybackRepository = packPlaybackRepository,
        appSettingsRepository = appSettingsRepository,
        defaultPackStateHolder = defaultPackStateHolder,
        remoteConfig = remoteConfig,
        adsFacade = adsFacade,
        crashlytics = crashlytics,
        sessionsProvider = userSessionManager,
        currentScreenNameHolder = currentScreenNameHolder
    ),
    reducer = StateReducer(),
    newsPublisher = EffectToNewsMapper(errorHandler),
) {

    // Wraps each wish unchanged in RequestedState, so every wish becomes exactly one action.
    private object PackActionMapper : (PackActionState) -> PacksViewState {
        override fun invoke(text: PackActionState): PacksViewState = PacksViewState.RequestedState(text)
    }
}
