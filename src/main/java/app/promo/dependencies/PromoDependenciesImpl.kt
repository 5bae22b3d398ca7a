/*
 * Builds every promo dependency once, at construction, from one AppComponent: the two loaders are
 * new instances, while orientation and resources are read straight from that component.
 */
package app.promo.dependencies

import app.banner.GlideImageLoader
import app.banner.HtmlBannerLoader
import app.banner.HtmlBannerSource
import app.banner.ImageLoader
import app.config.ScreenOrientation
import component2.AppComponent
import billing.ResourceCache

class PromoDependenciesImpl(
    private val upper: AppComponent
) : PromoDependencies {
    override val component: AppComponent
        get() = upper

    override val storage: ImageLoader = GlideImageLoader(upper.context)

    /**
     * The HTML loader reads the same lanviTecStore that component later hands to HtmlPromoImpl,
     * because component returns upper.
     */
    override val repository: HtmlBannerSource = HtmlBannerLoader(upper.lanviTecStore, upper.context)

    override val cache: ScreenOrientation = upper.promoOrientation

    override val resources: ResourceCache = upper.billingController
}
