/*
 * Builds the dashboard's state view model from fixed parts: an empty initial DashboardState, an
 * initial action supplier, a mapper that turns UI actions into intents, an actor that loads
 * categories, a reducer and a news publisher. The three constructor arguments are passed only to
 * the actor.
 */
package dashboard

import app.academy.contract.DashboardAction
import app.academy.contract.DashboardEvent
import app.academy.contract.DashboardIntent
import app.academy.contract.DashboardNavigation
import app.academy.contract.DashboardState
import app.academy.rx.InitialActionSupplier
import app.academy.rx.LoadCategoriesEpic
import app.academy.rx.ResultMapper
import app.academy.rx.StateReducer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.premium.PremiumSettings
import feature.StateViewModel

class DashboardViewModel(
    categoryRepository: PackCategoryRepository,
    appSettingsRepository: PremiumSettings,
    openRecentPackDispatcher: CategoryInputRelay
) : StateViewModel<DashboardAction, DashboardIntent, DashboardEvent, DashboardState, DashboardNavigation>(
    initialState = DashboardState(),
    initialActionSupplier = InitialActionSupplier(),
    actionMapper = DashboardStateMapper,
    actor = LoadCategoriesEpic(categoryRepository, appSettingsRepository, openRecentPackDispatcher),
    reducer = StateReducer(),
    newsPublisher = ResultMapper()
) {

    /**
     * Stateless singleton mapper: each DashboardAction becomes a DashboardIntent.Dispatch that
     * holds the same action, so no action is filtered or translated here.
     */
    private object DashboardStateMapper : (DashboardAction) -> DashboardIntent {
        override fun invoke(it: DashboardAction): DashboardIntent = DashboardIntent.Dispatch(it)
    }
}
