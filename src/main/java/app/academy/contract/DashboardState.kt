/*
 * Dashboard state whose defaults mean no pack chosen, an empty category name and no premium.
 */
package app.academy.contract

import app.model.PackModel

data class DashboardState(
        val pack: PackModel? = null,
        val categoryName: String = "",
        val hasUserPremium: Boolean = false
)
