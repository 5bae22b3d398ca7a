package app.academy.rx

import app.academy.contract.DashboardEvent
import app.academy.contract.DashboardIntent
import app.academy.contract.DashboardNavigation
import app.academy.contract.DashboardState
import mvi.ClickCallback3

/**
 * Maps each dashboard event to an optional navigation. Only PackSelected produces one: a
 * CategoryOpened with the same pack and category name. Every other event returns null, and the
 * intent and state arguments are never read.
 */
class ResultMapper : ClickCallback3<DashboardIntent, DashboardEvent, DashboardState, DashboardNavigation> {

    override fun invoke(
        action: DashboardIntent,
        effect: DashboardEvent,
        state: DashboardState
    ): DashboardNavigation? {
        return when (effect) {
            is DashboardEvent.PackSelected ->
                DashboardNavigation.CategoryOpened(
                    pack = effect.pack,
                    categoryName = effect.categoryName,
                )

            else -> null
        }
    }

}
