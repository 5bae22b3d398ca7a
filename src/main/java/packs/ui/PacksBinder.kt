package packs.ui

import androidx.lifecycle.LifecycleOwner
import app.packs.PackListMapper
import app.packs.analytics.PacksAnalyticsTracker
import com.dradario.layers.feature.packs.ui.PacksFragment
import app.lifecycle.a_2
import j3.d_2
import pack.actor.NewsHandler

class PacksBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: PacksStore,
    private val newsListener: NewsHandler,
    private val analytics: PacksAnalyticsTracker
) : a_2<PacksFragment>(lifecycleOwner) {

    //#region ---- EVENT MAPPING ----

    private val eventBuffer: PackListMapper =
        PackListMapper()

    //#endregion

    override fun b(view: PacksFragment) {
        a().d(d_2.a(presenter to view, eventBuffer))

        a().e(
            view to presenter
        )

        // The presenter's output feeds both the news handler and the view's state consumer.
        a().e(presenter.b() to newsListener)
        a().e(presenter.b() to view.stateConsumer)

        // View events also go to analytics, besides the presenter.
        a().e(
            view to analytics
        )
    }
}
