/*
 * Lists the externally supplied objects the component needs, each as a read-only property typed by
 * an interface. ComponentProviders reads these to build its handlers and factories, and
 * AppComponent exposes them unchanged. Property names do not match their types, so go by the
 * declared type.
 */
package app.di4

import analytics.Analytics
import eventhandler.CommonEventHandler as ApiClient
import app.category.PackRepository
import app.lifecycle2.ActivityHolder
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import error.ErrorMapper
import screen.ScreenTracker
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import navigation6.NavigationRouter
import purchase2.PurchaseActionsInterceptor
import purchase2.PurchaseUseCase
import purchases.analytics.PurchaseTracker

interface ComponentDeps {

    val localStore: PurchaseActionsInterceptor

    val localSettings: PurchaseUseCase

    val billing: PremiumSettings

    val subscriptionManager: PurchaseTracker

    val apiService: NetworkChecker

    val imageLoader: FeatureCache

    /**
     * ApiClient is an import alias, so this property's actual type is
     * eventhandler.CommonEventHandler.
     */
    val api: ApiClient

    val resources: PackRepository

    val midi: ScreenCommands

    val network: ExtendedScreenCommands

    val dispatcher: NavigationRouter

    val database: ActivityHolder

    val errorHandler: ErrorMapper

    val tracker3: ScreenTracker

    val audio: Analytics
}
