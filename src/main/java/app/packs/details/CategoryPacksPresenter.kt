/*
 * Builds the category pack screen's MVICore feature by handing its parts to BaseFeature, whose
 * type order makes PackRoute the wish, PackAction the action, PacksState the effect, RenreFenState
 * the state and PackEvent the news. PackActionsSupplier is the bootstrapper, fed by the category
 * id, the recent-pack relay and purchase events. PackMiddleware is the actor that turns actions
 * into effects using the repositories, playback, settings, remote config and ads. StateReducer
 * folds those effects into RenreFenState, and EffectMapper publishes news with the error mapper.
 */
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
import app.packs4.PackAction
import app.packs4.PackEvent
import app.packs4.PackRoute
import app.packs4.RenreFenState
import app.packs4.PacksState
import app.emailflow.EffectMapper
import app.emailflow.PackActionsSupplier
import app.emailflow.PackMiddleware
import app.emailflow.StateReducer

/**
 * The premium flag and the cached unlocked pack ids are read once at construction, so they are
 * only the starting state; later changes have to come through actions and the reducer.
 */
class CategoryPacksPresenter(
    categoryId: Long,
    repository: PackRepository,
    categoryRepository: PackCategoryRepository,
    packPlaybackRepository: AudioPlayer,
    appSettingsRepository: PremiumSettings,
    purchaseActionsObserver: PurchaseEventSource,
    openRecentPackDispatcher: CategoryInputRelay,
    remoteConfig: FeatureCache,
    adsFacade: AdsFacade,
    errorHandler: ErrorMapper
) : com.badoo.mvicore.feature.BaseFeature<PackRoute, PackAction, PacksState, RenreFenState, PackEvent>(
    RenreFenState(
        hasUserPremium = appSettingsRepository.premium,
        unlockedPackIds = categoryRepository.getCachedPackIds()
    ),
    PackActionsSupplier(
        categoryId = categoryId,
        openRecentPackDispatcher = openRecentPackDispatcher,
        purchaseActionsObserver = purchaseActionsObserver
    ),
    // Every incoming wish is wrapped into an action
    { PackAction.SubmitWish(it) },
    PackMiddleware(
        packRepository = repository,
        categoryRepository = categoryRepository,
        packPlaybackRepository = packPlaybackRepository,
        appSettingsRepository = appSettingsRepository,
        remoteConfig = remoteConfig,
        adsFacade = adsFacade
    ),
    StateReducer(),
    newsPublisher = EffectMapper(errorHandler)
)
