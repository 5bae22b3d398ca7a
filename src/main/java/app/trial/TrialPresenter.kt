/*
 * Assembles the trial paywall feature by handing BaseFeature its initial state, actor, reducers
 * and mappers, and adds no behaviour of its own. The state starts from the navigation argument,
 * the actor gets the purchase, network, settings, config and pack collaborators, and the news
 * reducer gets the injected error mapper.
 */
package app.trial

import academy.model.AcademyScreenArgument
import app.category.PackRepository
import app.mvi.BaseFeature
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.purchase.state.PaywallState
import app.purchase.state.PurchaseEvent
import app.purchase.state.PurchaseRoute
import app.purchase.state.PurchaseState
import app.purchase.state.TrialState
import error.ErrorMapper
import purchase2.PurchaseActionsInterceptor
import purchase2.PurchaseUseCase
import trial.feature.StartTrialSupplier
import trial.feature.TrialActor
import trial.feature.TrialEffectToActionMapper
import trial.feature.TrialNewsReducer
import trial.feature.TrialReducer

/**
 * The constructor parameters have no val, so they are used only to build the superclass arguments
 * and are not kept as fields.
 */
class TrialPresenter (
    navigationArgument: AcademyScreenArgument,
    remoteConfig: FeatureCache,
    purchaseRepository: PurchaseUseCase,
    networkStateRepository: NetworkChecker,
    appSettingsRepository: PremiumSettings,
    purchaseActionsInterceptor: PurchaseActionsInterceptor,
    errorHandler: ErrorMapper,
    packRepository: PackRepository
): BaseFeature<PaywallState, PurchaseEvent, PurchaseState, TrialState, PurchaseRoute>(
    initialState = TrialState.fromArgument(argument = navigationArgument),
    stateToEventMapper = StartTrialSupplier(),
    publisher = { state -> PurchaseEvent.Wish(state) },
    actor = TrialActor(
        remoteConfig = remoteConfig,
        purchaseRepository = purchaseRepository,
        networkStateRepository = networkStateRepository,
        appSettingsRepository = appSettingsRepository,
        purchaseActionsInterceptor = purchaseActionsInterceptor,
        packsRepository = packRepository
    ),
    reducer = TrialReducer(),
    effectToActionMapper = TrialEffectToActionMapper(),
    newsReducer = TrialNewsReducer(errorHandler)
)
