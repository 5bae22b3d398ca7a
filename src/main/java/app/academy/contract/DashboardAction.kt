/*
 * Actions the dashboard can dispatch; Initial is the only one declared.
 */
package app.academy.contract

sealed class DashboardAction {
    object Initial : DashboardAction()
}
