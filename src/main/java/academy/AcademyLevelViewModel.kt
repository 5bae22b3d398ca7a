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

/**
 * State of one academy level session, built by SessionComponentProvider for the level in packInfo
 * and kept until a new one is forced.
 */
class AcademyLevelViewModel(
    val packInfo: PackInfo,
    private val soundPlayer: LoopStateSource,
    private val composition: LoopEngine,
    private val packRepository: PackRepository,
    private val recordsRepository: RecordRepository,
    private val academyLevelsRepository: AcademyRepository,
    private val appSettingsRepository: PremiumSettings,
    private val analyticsService: MusicAnalytics,
    private val remoteConfig: FeatureCache,
    private val router: ExtendedScreenCommands,
    private val flowRouter: ScreenCommands,
    private val navigationProvider: FeatureNavigator,
    private val loadingHolder: LoadingListener,
    private val crashlytics: ConsentListener,
)
