package app.packs.details

import androidx.lifecycle.LifecycleOwner
import com.badoo.mvicore.binder.using
import app.packs.analytics2.PacksWishConsumer
import app.emailflow.PackNewsRouter
import app.shop.ShopStateMapper
import com.dradario.layers.feature.packs.details.ui.RenreFenFragment

internal class RenreFenBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: CategoryPacksPresenter,
    private val newsListener: PackNewsRouter,
    private val analytics: PacksWishConsumer
) : app.lifecycle.LifecycleBinder<RenreFenFragment>(lifecycleOwner) {

    private val shopStateMapper = ShopStateMapper()

    /**
     * Wires the bindings; presenter.news feeds both newsListener and view.actionConsumer, and the
     * view feeds both presenter and analytics
     */
    override fun bind(view: RenreFenFragment) {
        // Presenter state reaches the view through the mapper
        binder.bind(presenter to view using shopStateMapper)
        binder.bind(view to presenter)
        binder.bind(presenter.news to newsListener)
        binder.bind(presenter.news to view.getActionConsumer())
        binder.bind(view to analytics)
    }
}
