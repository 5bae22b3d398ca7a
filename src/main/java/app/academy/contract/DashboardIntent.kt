/*
 * Dashboard intents: Idle carries nothing, while Dispatch wraps one DashboardAction.
 */
package app.academy.contract

sealed class DashboardIntent {

    object Idle : DashboardIntent()

    class Dispatch(val wish: DashboardAction) : DashboardIntent()
}
