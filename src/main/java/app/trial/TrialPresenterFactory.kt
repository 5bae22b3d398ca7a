/*
 * Creates a TrialPresenter from the injected dependencies on the first request and returns that
 * same instance on every later request, holding it in one mutable field.
 */
package app.trial

import academy.model.AcademyScreenArgument
import app.category.PackRepository
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import error.ErrorMapper
import purchase2.PurchaseActionsInterceptor
import purchase2.PurchaseUseCase

class TrialPresenterFactory(
    private val remoteConfig: FeatureCache,
    private val purchaseRepository: PurchaseUseCase,
    private val networkStateRepository: NetworkChecker,
    private val appSettingsRepository: PremiumSettings,
    private val purchaseActionsInterceptor: PurchaseActionsInterceptor,
    private val errorHandler: ErrorMapper,
    private val packRepository: PackRepository
)  {

    /**
     * Null until providePresenter first runs and never cleared here, so the presenter lives as
     * long as this factory.
     */
    private var presenter: TrialPresenter? = null

    /**
     * Only the first call's navigationArgument is used. Later calls return the cached presenter
     * whatever argument they pass, so a different screen argument on a second call is ignored.
     */
    fun providePresenter(navigationArgument: AcademyScreenArgument): TrialPresenter {
        return presenter ?: TrialPresenter(
            navigationArgument = navigationArgument,
            remoteConfig = remoteConfig,
            purchaseRepository = purchaseRepository,
            networkStateRepository = networkStateRepository,
            appSettingsRepository = appSettingsRepository,
            purchaseActionsInterceptor = purchaseActionsInterceptor,
            errorHandler = errorHandler,
            packRepository = packRepository
        ).also { presenter = it }
    }
}
