/*
 * Builds the five derived service objects from a CoreDependencies instance. create returns a
 * private implementation that keeps only that instance. Four members are plain getters that
 * construct a new object on every read, while presenterFactory goes through a lazyUnsynchronized
 * delegate. No member reads another, so they can be read in any order.
 */
package app.component5

import app.emailflow.PackNewsRouter
import app.packs.analytics2.PacksWishConsumer
import app.packs.details.PacksPresenterFactory
import app.util.lazyUnsynchronized
import app.errors.FallbackErrorHandler
import ui.connection.NoConnectionDialogController
import nornefen.NorneFenDialogHelper

interface Services {

    val cache: PacksWishConsumer

    val imageLoader2: NoConnectionDialogController

    val userRepository: PackNewsRouter

    val presenterFactory: PacksPresenterFactory

    val settings: NorneFenDialogHelper

    companion object {
        fun create(deps: CoreDependencies): Services = ServicesImpl(deps)

        private class ServicesImpl(private val dependencies: CoreDependencies) : Services {
            // A new consumer per read, wired to the analytics dependency; callers that need a
            // single instance must keep the reference themselves.
            override val cache: PacksWishConsumer
                get() = PacksWishConsumer(commonPacksAnalytics = dependencies.analytics)
            override val imageLoader2: NoConnectionDialogController
                get() = NoConnectionDialogController()
            override val userRepository: PackNewsRouter
                get() = PackNewsRouter(
                    router = dependencies.network,
                    navigationProvider = dependencies.tracker2
                )
            // Arguments are matched by parameter name, so each dependency lands in the parameter
            // written beside it, whatever its own name.
            override val presenterFactory: PacksPresenterFactory by lazyUnsynchronized {
                // The error handler passed in is the dependency's ErrorMapper wrapped in
                // FallbackErrorHandler as its fallbackHandler, not the mapper itself.
                PacksPresenterFactory(
                    packRepository = dependencies.resources,
                    categoryRepository = dependencies.scheduler,
                    packPlaybackRepository = dependencies.config,
                    appSettingsRepository = dependencies.billing,
                    purchaseActionsObserver = dependencies.router3,
                    openRecentPackDispatcher = dependencies.permissions,
                    remoteConfig = dependencies.imageLoader,
                    adsFacade = dependencies.files,
                    errorHandler = FallbackErrorHandler(fallbackHandler = dependencies.errorHandler)
                )
            }
            override val settings: NorneFenDialogHelper
                get() = NorneFenDialogHelper()

        }
    }
}
