/*
 * Connects the packs fragment to PacksStore for the lifetime of the given lifecycle owner. Store
 * states reach the view through PackListMapper, and view events go to the store and to analytics.
 * Store news goes both to the news handler and to the view.
 */
package packs.ui

import androidx.lifecycle.LifecycleOwner
import app.packs.PackListMapper
import app.packs.analytics.PacksAnalyticsTracker
import com.dradario.layers.feature.packs.ui.PacksFragment
import app.lifecycle.LifecycleBinder
import com.badoo.mvicore.binder.using
import pack.actor.NewsHandler

class PacksBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: PacksStore,
    private val newsListener: NewsHandler,
    private val analytics: PacksAnalyticsTracker
) : LifecycleBinder<PacksFragment>(lifecycleOwner) {

    //#region ---- EVENT MAPPING ----

    private val eventBuffer: PackListMapper =
        PackListMapper()

    //#endregion

    override fun bind(view: PacksFragment) {
        binder.bind(presenter to view using eventBuffer)

        binder.bind(
            view to presenter
        )

        binder.bind(presenter.news to newsListener)
        binder.bind(presenter.news to view.stateConsumer)

        binder.bind(
            view to analytics
        )
    }
}
