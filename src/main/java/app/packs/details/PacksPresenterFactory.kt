package app.packs.details

import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import ads.AdsFacade
import error.ErrorMapper
import purchase2.PurchaseEventSource

class PacksPresenterFactory(
    private val packRepository: PackRepository,
    private val categoryRepository: PackCategoryRepository,
    private val packPlaybackRepository: AudioPlayer,
    private val appSettingsRepository: PremiumSettings,
    private val purchaseActionsObserver: PurchaseEventSource,
    private val openRecentPackDispatcher: CategoryInputRelay,
    private val remoteConfig: FeatureCache,
    private val adsFacade: AdsFacade,
    private val errorHandler: ErrorMapper
) {
    private var cachedPresenter: CategoryPacksPresenter? = null

    /**
     * After the first call the cached presenter is returned for any categoryId, so it keeps the
     * first category and the initial state captured then
     */
    fun create(categoryId: Long): CategoryPacksPresenter {
        val presenter = cachedPresenter ?: CategoryPacksPresenter(
            categoryId = categoryId,
            repository = packRepository,
            categoryRepository = categoryRepository,
            packPlaybackRepository = packPlaybackRepository,
            appSettingsRepository = appSettingsRepository,
            purchaseActionsObserver = purchaseActionsObserver,
            openRecentPackDispatcher = openRecentPackDispatcher,
            remoteConfig = remoteConfig,
            adsFacade = adsFacade,
            errorHandler = errorHandler
        )
        // Stored on every call, so all later calls share this one instance
        cachedPresenter = presenter
        return presenter
    }
}
