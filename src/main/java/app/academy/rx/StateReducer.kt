/*
 * Folds each dashboard event into a new DashboardState using copy: Back clears the pack,
 * PackOpened stores the pack, category name and premium flag, and PackSelected returns the state
 * unchanged.
 */
package app.academy.rx

import app.academy.contract.DashboardEvent
import app.academy.contract.DashboardState

class StateReducer : (DashboardState, DashboardEvent) -> DashboardState {

    override fun invoke(
        state: DashboardState,
        effect: DashboardEvent
    ): DashboardState {
        // This when is used as an expression and has no else branch, so a new DashboardEvent
        // subtype will not compile until it gets a branch here.
        return when (effect) {
            is DashboardEvent.Back -> state.copy(pack = null)
            is DashboardEvent.PackOpened -> state.copy(
                pack = effect.pack,
                categoryName = effect.categoryName,
                hasUserPremium = effect.hasUserPremium,
            )

            is DashboardEvent.PackSelected -> state
        }
    }

}
