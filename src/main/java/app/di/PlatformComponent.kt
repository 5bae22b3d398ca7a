/*
 * Maps the activity-side dependencies onto the names the child components ask for. rootDeps
 * supplies the activity holder and the loading listener. promoDeps supplies the feature cache, the
 * purchase members and the categories provider. Every property and function forwards on each call,
 * and nothing is cached. Two pairs share a source: database and activityHolder() both read
 * rootDeps.getActivityHolder(), and imageLoader and featureCache() both read
 * promoDeps.getFeatureCache().
 */
package app.di

import app.lifecycle2.ActivityHolder
import app.promo2.FeatureCache
import loading.LoadingListener
import purchase2.PurchaseActionsInterceptor
import purchase2.PurchaseEventSource
import purchase2.PurchaseUseCase
import splash.CategoriesProvider

/**
 * The activity-side dependencies (root, purchase and promo components) the child components ask
 * for, under the names they ask for them.
 */
interface PlatformComponent {
    val database: ActivityHolder
    val imageLoader: FeatureCache
    val router3: PurchaseEventSource
    val localStore: PurchaseActionsInterceptor
    val localSettings: PurchaseUseCase
    val localStore2: CategoriesProvider
    fun activityHolder(): ActivityHolder
    fun featureCache(): FeatureCache
    fun loadingListener(): LoadingListener

    private class PlatformComponentImpl(
        private val rootDeps: RootComponent,
        private val promoDeps: ActivityComponent,
        private val adsDeps: AppComponent
    ) : PlatformComponent {
        override val database: ActivityHolder
            get() = rootDeps.getActivityHolder()

        override val imageLoader: FeatureCache
            get() = promoDeps.getFeatureCache()

        /**
         * This property and the two below it, like localStore2, all come from promoDeps.
         */
        override val router3: PurchaseEventSource
            get() = promoDeps.getPurchaseEventSource()

        override val localStore: PurchaseActionsInterceptor
            get() = promoDeps.getPurchaseActionsInterceptor()

        override val localSettings: PurchaseUseCase
            get() = promoDeps.getPurchaseUseCase()

        override val localStore2: CategoriesProvider
            get() = promoDeps.getCategoriesProvider()

        /**
         * Returns the same value that database returns, through the same getter.
         */
        override fun activityHolder(): ActivityHolder = rootDeps.getActivityHolder()

        override fun featureCache(): FeatureCache = promoDeps.getFeatureCache()

        override fun loadingListener(): LoadingListener = rootDeps.getLoadingListener()
    }

    companion object PlatformComponentFactory {
        fun create(
            rootDeps: RootComponent,
            promoDeps: ActivityComponent,
            adsDeps: AppComponent
        ): PlatformComponent {
            // The companion is the only way to build the private implementation; it takes the
            // three components as given and does no work of its own.
            return PlatformComponentImpl(
                rootDeps = rootDeps,
                promoDeps = promoDeps,
                adsDeps = adsDeps
            )
        }
    }
}
