/*
 * Declares the services that the rest of the app reads as read-only properties.
 * AppDependencies.Factory takes one ServiceLocator and passes it to ViewStateHolder, whose
 * presenter and news handler pull their constructor arguments from these properties on demand.
 */
package app.di5

import android.content.Context
import app.academy.flow.AcademyFlowSource
import app.category.PackCategoryRepository
import app.consent.ConsentFlow
import app.loop.PackRepository
import app.packs3.PackResetTask
import academy.levels.AcademyLevelLoader
import navigation2.ExtendedScreenCommands
import persistence.AdsReleasable
import persistence.UnlockedIdsLoader
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import signals.CompletionSignal
import splash.CategoriesProvider
import splash.EnabledStateProvider
import analytics.AmplitudeAnalyst as AmplitudeAnalytics

interface ServiceLocator {

    val amplitudeAnalytics: AmplitudeAnalytics

    val router2: UnlockedIdsLoader

    val router: AcademyFlowSource

    val repository: EnabledStateProvider

    val settings: AcademyLevelLoader

    val localStore2: CategoriesProvider

    val billing: PremiumSettings

    val network: ExtendedScreenCommands

    val imageLoader: FeatureCache

    val appConfig: CompletionSignal

    val storage: AdsReleasable

    val scheduler: PackCategoryRepository

    val recordsInfo: PackRepository

    /**
     * Only SplashNewsHandler reads this property here; it is passed along with network, router and
     * preferencesStorage each time viewConfig is read.
     */
    val context: Context

    val soundBank: repository.PackRepository

    val preferencesStorage: ConsentFlow

    val localSettings: purchase2.PurchaseUseCase

    val exportManager: PackResetTask
}
