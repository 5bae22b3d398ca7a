package mymusic

import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.category.UnlockedPacksStore
import app.mymusic.MyMusicEpic
import app.mymusic.NewsMapper
import app.mymusic.NoOpActionMapper
import app.mymusic.PackStateSupplier
import app.mymusic.PacksReducer
import app.mymusic.analytics.MyMusicNewsListener
import app.navigation2.MyMusicState
import app.navigation2.MyMusicViewState
import app.navigation2.PlaybackState
import app.navigation2.RecordsState
import app.navigation2.Route
import app.premium.PremiumSettings
import app.presenter.BasePresenter
import app.promo2.FeatureCache
import app.share.RecordSharer
import ads.AdsFacade
import error.ErrorMapper
import repository.PlaybackRepository
import repository.PackRepository as RecordRepository

/**
 * The initial view state reads the repositories' cached values once, at construction. The same
 * repositories also go to MyMusicEpic, which handles them from then on. errorHandler is used only
 * by NewsMapper, and actions pass through NoOpActionMapper.
 */
class MyMusicPresenter(
    categoryRepository: PackCategoryRepository,
    packRepository: PackRepository,
    recordRepository: RecordRepository,
    appSettingsRepository: PremiumSettings,
    recordPlaybackRepository: PlaybackRepository,
    packPlaybackRepository: AudioPlayer,
    shareRecordHelper: RecordSharer,
    openRecentPackDispatcher: CategoryInputRelay,
    unlockedPacksDispatcher: UnlockedPacksStore,
    remoteConfig: FeatureCache,
    adsFacade: AdsFacade,
    errorHandler: ErrorMapper,
    myMusicAnalytics: MyMusicNewsListener
) : BasePresenter<Route, MyMusicState, RecordsState, MyMusicViewState, PlaybackState>(
    initialState = MyMusicViewState(
        categoryModel = categoryRepository.findDisplayCategory(),
        records = recordRepository.getCachedRecords(),
        hasUserPremium = appSettingsRepository.isPremium,
        unlockedPackIds = categoryRepository.cachedPackIds
    ),
    stateSupplier = PackStateSupplier(
        openedPackDispatcher = openRecentPackDispatcher,
        unlockedPacksDispatcher = unlockedPacksDispatcher
    ),
    viewStateFactory = ViewStateFactory,
    epic = MyMusicEpic(
        categoryRepository = categoryRepository,
        packRepository = packRepository,
        recordRepository = recordRepository,
        appSettingsRepository = appSettingsRepository,
        recordPlaybackRepository = recordPlaybackRepository,
        packPlaybackRepository = packPlaybackRepository,
        shareRecordHelper = shareRecordHelper,
        remoteConfig = remoteConfig,
        adsFacade = adsFacade,
        myMusicAnalytics = myMusicAnalytics
    ),
    reducer = PacksReducer(),
    actionMapper = NoOpActionMapper(),
    newsMapper = NewsMapper(
        errorHandler = errorHandler,
    )
) {

    // Every route maps to a WishState wrapping that route; no route is dropped or handled
    // separately.
    private object ViewStateFactory : (Route) -> MyMusicState {
        override fun invoke(route: Route): MyMusicState {
            return MyMusicState.WishState(route)
        }
    }
}
