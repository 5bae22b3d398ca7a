/*
 * Navigation target for the dashboard; CategoryOpened carries the pack and its category name.
 */
package app.academy.contract

import app.model.PackModel

sealed class DashboardNavigation {
    class CategoryOpened(
            val pack: PackModel,
            val categoryName: String
    ): DashboardNavigation()
}
