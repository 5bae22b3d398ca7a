package di.component

import analytics.Analytics
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.premium.PremiumSettings
import content.ContentItem
import talvotor.CommonTalvoTor

/**
 * RouterProvider.create reads audio, talvoTor and preferences3 on every navigation access,
 * and the other three once for router.
 */
interface Dependencies {

    val talvoTor: CommonTalvoTor

    val preferences3: ContentItem

    val audio: Analytics

    val billing: PremiumSettings

    val scheduler: PackCategoryRepository

    val permissions: CategoryInputRelay

}
