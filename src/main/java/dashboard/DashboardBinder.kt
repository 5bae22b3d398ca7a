/*
 * Connects the dashboard fragment and its view model in both directions through the inherited
 * binder, and routes the view model's news output to a QuickAccessNewsHandler.
 */
package dashboard

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleBinder
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import talvotor.QuickAccessNewsHandler

class DashboardBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: DashboardViewModel,
    private val analytics: QuickAccessNewsHandler
) : LifecycleBinder<DashboardFragment>(lifecycleOwner) {

    override fun bind(view: DashboardFragment) {
        binder.bind(presenter to view)
        binder.bind(view to presenter)
        binder.bind(presenter.news to analytics)
    }
}
