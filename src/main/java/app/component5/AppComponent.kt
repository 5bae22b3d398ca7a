/*
 * Exposes one object graph that offers every core dependency together with the derived services,
 * by implementing both interfaces. create first builds a Services instance from the given
 * CoreDependencies and then wraps both in a private implementation. That implementation holds no
 * state of its own: each property getter forwards on every read, fourteen of them to the
 * dependencies and five to the services.
 */
package app.component5

import ads.AdsFacade
import analytics.Analytics
import app.category.AudioPlayer
import app.category.CategoryInputRelay
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.emailflow.PackNewsRouter
import app.packs.analytics2.CommonPacksAnalytics
import app.packs.analytics2.PacksWishConsumer
import app.packs.details.PacksPresenterFactory
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import error.ErrorMapper
import navigation2.ExtendedScreenCommands
import navigation2.ScreenCommands
import navigation4.NavigationHandler
import purchase2.PurchaseEventSource
import ui.connection.NoConnectionDialogController
import nornefen.NorneFenDialogHelper

interface AppComponent : Services, CoreDependencies {

    companion object {
        fun create(dependencies: CoreDependencies): AppComponent {
            // Services receives the same dependencies object that this component forwards to, so
            // both sides read core members from one source.
            val services: Services = Services.create(dependencies)
            return AppComponentImpl(
                services = services,
                dependencies = dependencies
            )
        }

        private class AppComponentImpl(
            private val services: Services,
            private val dependencies: CoreDependencies
        ) : AppComponent {
            /**
             * Forwarding getters run on each read, so callers get whatever the source getter
             * returns at that moment; nothing is cached here.
             */
            override val router3: PurchaseEventSource
                get() = dependencies.router3

            override val audio: Analytics
                get() = dependencies.audio

            override val billing: PremiumSettings
                get() = dependencies.billing

            override val network: ExtendedScreenCommands
                get() = dependencies.network

            override val imageLoader: FeatureCache
                get() = dependencies.imageLoader

            override val midi: ScreenCommands
                get() = dependencies.midi

            override val resources: PackRepository
                get() = dependencies.resources

            /**
             * services.cache builds a new PacksWishConsumer on each read, so two reads of this
             * property give two different objects.
             */
            override val cache: PacksWishConsumer
                get() = services.cache

            override val analytics: CommonPacksAnalytics
                get() = dependencies.analytics

            override val errorHandler: ErrorMapper
                get() = dependencies.errorHandler

            override val imageLoader2: NoConnectionDialogController
                get() = services.imageLoader2

            override val scheduler: PackCategoryRepository
                get() = dependencies.scheduler

            override val files: AdsFacade
                get() = dependencies.files

            override val userRepository: PackNewsRouter
                get() = services.userRepository

            /**
             * Unlike the other service members, this one is backed by a lazyUnsynchronized
             * delegate inside Services rather than constructed per read.
             */
            override val presenterFactory: PacksPresenterFactory
                get() = services.presenterFactory

            override val permissions: CategoryInputRelay
                get() = dependencies.permissions

            override val settings: NorneFenDialogHelper
                get() = services.settings

            override val config: AudioPlayer
                get() = dependencies.config

            override val tracker2: NavigationHandler
                get() = dependencies.tracker2

        }
    }
}
