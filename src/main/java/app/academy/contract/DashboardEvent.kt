/*
 * One-off dashboard events: going back, selecting a pack, and opening a pack with the user's
 * premium flag attached.
 */
package app.academy.contract

import app.model.PackModel

sealed class DashboardEvent {
    object Back: DashboardEvent()
    class PackSelected(
            val pack: PackModel,
            val categoryName: String
    ) : DashboardEvent()

    class PackOpened(
            val pack: PackModel,
            val categoryName: String,
            val hasUserPremium: Boolean
    ): DashboardEvent()
}
