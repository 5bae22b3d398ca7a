/*
 * Builds the editor presenter from a fixed set of injected repositories, routers and services, and
 * keeps one instance cached. Each providePresenter call compares the requested pack id with the id
 * from the previous call: a match returns the same presenter, and any other id builds a new one
 * and replaces the cache.
 */
package academy

import app.analytics3.MusicAnalytics
import app.category.PackRepository
import app.consent.ConsentListener
import app.loop.LoopEngine
import app.loop.LoopStateSource
import app.promo2.FeatureCache
import academy.levels.AcademyRepository
import academy.model.PackLaunchArgument
import composition.dialog.FeatureNavigator
import loading.LoadingListener
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import app.premium.PremiumSettings

class LoopEditorFactory internal constructor(
    private val settingsRepository: LoopStateSource,
    private val compositionRepository: LoopEngine,
    private val packRepository: PackRepository,
    private val progressRepository: app.loop.PackRepository,
    private val recordRepository: repository.PackRepository,
    private val appSettingsRepository: PremiumSettings,
    private val academyLevelsRepository: AcademyRepository,
    private val router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: FeatureNavigator,
    private val loadingConsumer: LoadingListener,
    private val analytics: MusicAnalytics,
    private val crashlytics: ConsentListener,
    private val remoteConfig: FeatureCache,
) {

    /**
     * Holds the last presenter handed out. It is null only until the first providePresenter call
     * and is never set back to null.
     */
    private var presenter: LoopEditorPresenter2? = null
    /**
     * Holds the pack id of the most recent argument, which the next call compares against.
     */
    private var packId: Long? = null

    /**
     * The cached presenter serves its own pack again (a recreated view); another pack gets a new
     * presenter, which loads that pack.
     */
    fun providePresenter(argument: PackLaunchArgument): LoopEditorPresenter2 {
        // Keeps the cached presenter only when the stored id equals the new one. On the first call
        // presenter is null, so x is null whatever packId holds.
        val x = presenter?.takeIf { packId == argument.packId }
        packId = argument.packId
        presenter = x ?: LoopEditorPresenter2(argument,
                settingsRepository,
                compositionRepository,
                progressRepository,
                packRepository,
                recordRepository,
                appSettingsRepository,
                academyLevelsRepository,
                router,
                flowRouter,
                navigationProvider,
                loadingConsumer,
                analytics,
                crashlytics,
                remoteConfig)
        // Cannot be null here, because the line above assigned either x or a newly built instance.
        return presenter!!
    }
}
