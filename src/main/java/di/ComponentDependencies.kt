/*
 * Declares the component-level objects the app builds from its Dependencies, and supplies them
 * through a private implementation created by the factory. Most getters construct a new object on
 * every call. The AcademyMapFeatureFactory and LevelPresenterFactory are created lazily on first
 * access and then reused by that implementation instance.
 */
package di

import academy2.PackNavigator
import academy3.AcademyMapFeatureFactory
import analytics5.AnalyticsEvents
import app.util.lazyUnsynchronized
import levels.NavigationEffectHandler
import presentation.levels.LevelPresenterFactory
import ui.connection.NoConnectionDialogController
import nornefen.NorneFenDialogHelper

interface ComponentDependencies {

    fun getCache(): NoConnectionDialogController

    fun getNavigator(): NavigationEffectHandler

    fun getCacheState(): AcademyMapFeatureFactory

    fun getLogger(): NorneFenDialogHelper

    fun getRouterFactory(): AnalyticsEvents

    fun getScreens(): PackNavigator

    fun getWallet(): LevelPresenterFactory

    companion object Factory {

        /**
         * Each call returns a separate implementation, so the lazily built factories are shared
         * only within one returned instance.
         */
        fun create(deps: Dependencies): ComponentDependencies {
            return ComponentDependenciesImpl(deps)
        }

        private class ComponentDependenciesImpl(
            private val dependencies: Dependencies
        ) : ComponentDependencies {

            override fun getCache(): NoConnectionDialogController = NoConnectionDialogController()

            /**
             * Builds a new handler on each call from the dependencies' ScreenCommands and
             * AppNavigator, so a caller that needs one shared handler must keep the instance
             * itself.
             */
            override fun getNavigator(): NavigationEffectHandler {
                return NavigationEffectHandler(dependencies.getMidi(), dependencies.getFeatureFlags())
            }

            override fun getLogger(): NorneFenDialogHelper = NorneFenDialogHelper()

            override fun getRouterFactory(): AnalyticsEvents = AnalyticsEvents(dependencies.getAudio())

            /**
             * Calls getRouterFactory, so each PackNavigator gets its own new AnalyticsEvents
             * rather than a shared one.
             */
            override fun getScreens(): PackNavigator {
                return PackNavigator(
                    dependencies.getMidi(),
                    dependencies.getFeatureFlags(),
                    getRouterFactory(),
                    dependencies.notifications()
                )
            }

            /**
             * Created the first time getCacheState reads value, then returned unchanged on later
             * calls.
             */
            private val cacheState = lazyUnsynchronized {
                AcademyMapFeatureFactory(
                    dependencies.getResources(),
                    dependencies.repository(),
                    dependencies.storage(),
                    dependencies.helper()
                )
            }

            private val wallet = lazyUnsynchronized {
                LevelPresenterFactory(
                    dependencies.repository(),
                    dependencies.getResources(),
                    dependencies.getScheduler(),
                    dependencies.getBilling(),
                    dependencies.getImageLoader(),
                    dependencies.getFiles()
                )
            }

            override fun getCacheState(): AcademyMapFeatureFactory = cacheState.value

            override fun getWallet(): LevelPresenterFactory = wallet.value

        }

    }

}
