/*
 * Builds the root-level objects of the dependency graph from a SharedDependencies.
 * RootComponentFactory.create wraps the given shared dependencies in a private implementation, and
 * each accessor pulls its collaborators from them when it is called. The dialog helpers, the
 * analytics tracker and the news handler are built anew on every call, while the packs store is
 * built once per implementation instance and then reused.
 */
package app.di.component

import app.errors.FallbackErrorHandler
import app.packs.analytics.PacksAnalyticsTracker
import app.util.lazyUnsynchronized
import pack.actor.NewsHandler
import packs.ui.PacksStore
import ui.connection.NoConnectionDialogController
import nornefen.NorneFenDialogHelper

interface RootDependencies {

    fun noConnectionDialogController(): NoConnectionDialogController
    fun norneFenDialogHelper(): NorneFenDialogHelper
    fun packsAnalyticsTracker(): PacksAnalyticsTracker
    fun newsHandler(): NewsHandler
    fun packsStore(): PacksStore

    companion object {
        /**
         * Alias so callers can write RootDependencies.FACTORY.create(...), as ScreenComponent
         * does.
         */
        val FACTORY: RootComponentFactory = RootComponentFactory
    }

    object RootComponentFactory {
        fun create(dependencies: SharedDependencies): RootDependencies {
            return RootComponentImpl(dependencies)
        }

        private class RootComponentImpl(private val shared: SharedDependencies) : RootDependencies {

            override fun noConnectionDialogController(): NoConnectionDialogController {
                return NoConnectionDialogController()
            }

            override fun norneFenDialogHelper(): NorneFenDialogHelper =
                NorneFenDialogHelper()

            override fun packsAnalyticsTracker(): PacksAnalyticsTracker =
                PacksAnalyticsTracker(
                    shared.talvoTor(),
                    shared.analytics()
                )

            /**
             * Calls packsAnalyticsTracker() itself, so each handler gets its own freshly built
             * tracker rather than a shared one.
             */
            override fun newsHandler(): NewsHandler =
                NewsHandler(
                    shared.extendedScreenCommands(),
                    shared.screenCommands(),
                    shared.navigationRouter(),
                    packsAnalyticsTracker()
                )

            /**
             * Built on the first packsStore() call, after which the same store is returned; a
             * second create call yields a separate store. The shared errorHandler property is
             * wrapped in FallbackErrorHandler before being handed over.
             */
            private val packsStoreLazy = lazyUnsynchronized {
                PacksStore(
                    shared.packCategoryRepository(),
                    shared.packRepository(),
                    shared.audioPlayer(),
                    shared.premiumSettings(),
                    shared.categoryInputRelay(),
                    shared.unlockedPacksStore(),
                    shared.featureFlag(),
                    shared.featureCache(),
                    shared.adsFacade(),
                    FallbackErrorHandler(shared.errorHandler),
                    shared.consentListener(),
                    shared.sessionModule(),
                    shared.screenTracker(),
                )
            }

            override fun packsStore(): PacksStore {
                return packsStoreLazy.value
            }
        }
    }
}
