/*
 * Lists what promo mapping needs: the app component plus an image loader, an HTML banner source,
 * an orientation setting and a resource cache.
 */
package app.promo.dependencies

import app.banner.HtmlBannerSource
import app.banner.ImageLoader
import app.config.ScreenOrientation
import component2.AppComponentProvider
import billing.ResourceCache

interface PromoDependencies : AppComponentProvider {
    val storage: ImageLoader
    val repository: HtmlBannerSource
    val cache: ScreenOrientation
    val resources: ResourceCache
}
