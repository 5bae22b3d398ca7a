/*
 * Lists the app-wide services that root-level objects are built from. RootComponentImpl reads
 * every member listed here: talvoTor and analytics for the tracker, the two screen command members
 * and navigationRouter for the news handler, and the rest for the packs store. ScreenComponent
 * also re-exposes them unchanged through delegation, so adding a member here means implementing it
 * wherever SharedDependencies is provided.
 */
package app.di.component

import ads.AdsFacade
import analytics.Analytics
import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.category.UnlockedPacksStore
import app.consent.ConsentListener
import app.features.FeatureFlag
import app.navigation.NavigationRouter
import app.packs.analytics.TalvoTor
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.session.SessionModule
import error.ErrorMapper
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import screen.ScreenTracker

interface SharedDependencies {
    fun talvoTor(): TalvoTor
    fun navigationRouter(): NavigationRouter
    fun sessionModule(): SessionModule
    fun featureFlag(): FeatureFlag
    fun analytics(): Analytics
    fun premiumSettings(): PremiumSettings
    fun extendedScreenCommands(): ExtendedScreenCommands
    fun featureCache(): FeatureCache
    fun screenCommands(): ScreenCommands
    fun packRepository(): PackRepository
    fun screenTracker(): ScreenTracker
    /**
     * A property rather than a function like the rest; RootComponentImpl wraps it in
     * FallbackErrorHandler.
     */
    val errorHandler: ErrorMapper
    fun packCategoryRepository(): PackCategoryRepository
    fun categoryInputRelay(): CategoryInputRelay
    fun audioPlayer(): AudioPlayer
    fun consentListener(): ConsentListener
    fun adsFacade(): AdsFacade
    fun unlockedPacksStore(): UnlockedPacksStore
}
