/*
 * Declares the fourteen externally supplied objects the component is built from.
 * AppComponent.create takes an implementation of it, hands it to Services.create, and forwards
 * each of these members unchanged; Services reads twelve of them to construct its own objects.
 */
package app.component5

import ads.AdsFacade
import analytics.Analytics
import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.packs.analytics2.CommonPacksAnalytics
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import error.ErrorMapper
import purchase2.PurchaseEventSource
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import navigation4.NavigationHandler

interface CoreDependencies {

    val router3: PurchaseEventSource

    /**
     * Neither audio nor midi is read by Services; they reach callers only through AppComponent
     * forwarding.
     */
    val audio: Analytics

    val billing: PremiumSettings

    val network: ExtendedScreenCommands

    val imageLoader: FeatureCache

    val midi: ScreenCommands

    val resources: PackRepository

    val analytics: CommonPacksAnalytics

    val errorHandler: ErrorMapper

    val scheduler: PackCategoryRepository

    val files: AdsFacade

    val permissions: CategoryInputRelay

    val config: AudioPlayer

    val tracker2: NavigationHandler
}
