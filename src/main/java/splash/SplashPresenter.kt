package splash

import academy.levels.AcademyLevelLoader
import analytics.AmplitudeAnalyst
import app.category.PackCategoryRepository
import app.loop.PackRepository
import app.packs3.PackResetTask
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.splash.OnboardingState
import app.splash.PrivacyState
import app.splash.SplashIntent
import app.splash.SplashState
import app.startup.SplashActionMapper
import app.startup.SplashInitialActionProvider
import app.startup.SplashNewsMapper
import app.startup.SplashStateReducer
import app.startup.StartupEpic
import com.badoo.mvicore.feature.BaseFeature
import contract.SplashEvent
import persistence.AdsReleasable
import persistence.UnlockedIdsLoader
import purchase2.PurchaseUseCase
import signals.CompletionSignal

/**
 * The splash feature: starts with SplashIntent.Ready, runs the start-up epic and publishes
 * OnboardingState news (consent dialog, onboarding or the main screen).
 */
class SplashPresenter internal constructor(
    scheduler: PackCategoryRepository,
    soundBank: repository.PackRepository,
    recordsInfo: PackRepository,
    localSettings: PurchaseUseCase,
    billing: PremiumSettings,
    settings: AcademyLevelLoader,
    imageLoader: FeatureCache,
    repository: EnabledStateProvider,
    localStore2: CategoriesProvider,
    exportManager: PackResetTask,
    amplitudeAnalytics: AmplitudeAnalyst,
    appConfig: CompletionSignal,
    storage: AdsReleasable,
    router2: UnlockedIdsLoader
) : BaseFeature<SplashEvent, SplashIntent, PrivacyState, SplashState, OnboardingState>(
    initialState = SplashState(),
    bootstrapper = SplashInitialActionProvider(),
    wishToAction = { SplashIntent.WishIntent(it) },
    actor = StartupEpic(
        categoryRepository = scheduler,
        compositionProgressRepository = recordsInfo,
        recordRepository = soundBank,
        purchaseRepository = localSettings,
        appSettingsRepository = billing,
        academyLevelsLoader = settings,
        remoteConfig = imageLoader,
        consentFlowChangeRelay = repository,
        availablePurchasesProvider = localStore2,
        brokenPacksCleaner = exportManager,
        amplitudeAnalyst = amplitudeAnalytics,
        dbInitializeDispatcher = appConfig,
        adsDisabler = storage,
        unlockedItemsLoader = router2
    ),
    reducer = SplashStateReducer(),
    postProcessor = SplashActionMapper(),
    newsPublisher = SplashNewsMapper()
)
