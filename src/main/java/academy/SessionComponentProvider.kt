/*
 * Builds and caches one AcademyLevelViewModel from the thirteen injected collaborators, passing
 * each one to the matching view-model parameter. Callers go through getComponent, which returns
 * the cached instance unless told to force a rebuild. The cache is a single mutable field shared
 * across calls, and nothing here synchronizes access to it.
 */
package academy

import academy.levels.AcademyRepository
import academy.model.PackInfo
import app.analytics3.MusicAnalytics
import app.category.PackRepository
import app.consent.ConsentListener
import app.loop.LoopEngine
import app.loop.LoopStateSource
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import composition.dialog.FeatureNavigator
import loading.LoadingListener
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import repository.PackRepository as RecordRepository

class SessionComponentProvider(
    private val settingsRepository: LoopStateSource,
    private val compositionRepository: LoopEngine,
    private val academyLevelsRepository: AcademyRepository,
    private val packRepository: PackRepository,
    private val recordRepository: RecordRepository,
    private val appSettingsRepository: PremiumSettings,
    private val analytics: MusicAnalytics,
    private val remoteConfig: FeatureCache,
    private val router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: FeatureNavigator,
    private val loadingConsumer: LoadingListener,
    private val crashlytics: ConsentListener
) {

    /**
     * Null until the first getComponent call, then replaced each time a new view model is built.
     */
    private var component: AcademyLevelViewModel? = null

    /**
     * The argument is used only when a view model is built, so a call with force false after an
     * earlier build returns the cached one even if the PackInfo differs.
     */
    fun getComponent(argument: PackInfo, force: Boolean): AcademyLevelViewModel {
        // takeUnless yields null when force is true, so the elvis builds a fresh view model and
        // also() stores it. For example, force=true rebuilds every time, the first force=false
        // call builds, and later force=false calls reuse the cached one.
        return component.takeUnless { force }
            ?: AcademyLevelViewModel(
                packInfo = argument,
                soundPlayer = settingsRepository,
                composition = compositionRepository,
                packRepository = packRepository,
                recordsRepository = recordRepository,
                academyLevelsRepository = academyLevelsRepository,
                appSettingsRepository = appSettingsRepository,
                analyticsService = analytics,
                remoteConfig = remoteConfig,
                router = router,
                flowRouter = flowRouter,
                navigationProvider = navigationProvider,
                loadingHolder = loadingConsumer,
                crashlytics = crashlytics
            ).also { component = it }
    }
}
