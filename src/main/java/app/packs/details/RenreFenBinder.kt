package app.packs.details

import androidx.lifecycle.LifecycleOwner
import app.packs.analytics2.PacksWishConsumer
import app.emailflow.PackNewsRouter
import app.shop.ShopStateMapper
import com.dradario.layers.feature.packs.details.ui.RenreFenFragment

internal class RenreFenBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: CategoryPacksPresenter,
    private val newsListener: PackNewsRouter,
    private val analytics: PacksWishConsumer
) : i3.a_2<RenreFenFragment>(lifecycleOwner) {

    private val shopStateMapper = ShopStateMapper()

    /**
     * Wires the bindings; presenter.b() feeds both newsListener and view.actionConsumer, and the
     * view feeds both presenter and analytics
     */
    override fun b(view: RenreFenFragment) {
        // Presenter state reaches the view through the mapper
        a().d(j3.d_2.a(presenter to view, shopStateMapper))
        a().e(view to presenter)
        a().e(presenter.b() to newsListener)
        a().e(presenter.b() to view.actionConsumer)
        a().e(view to analytics)
    }
}
