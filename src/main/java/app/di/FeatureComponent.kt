/*
 * Maps each navigation-related interface this component exposes to a concrete screen factory.
 * There are no dependencies and no cached state. Every getter constructs a fresh object per call,
 * so callers that need one instance must keep the result themselves.
 */
package app.di

import app.academy.flow.AcademyFlowSource
import app.navigation.NavigationRouter
import app.navigation.screens.AnimationScreenFactory
import app.navigation.screens.DialogScreenFactory
import app.navigation.screens.EmptyScreenFactory
import app.navigation.screens.ModalScreenFactory
import app.navigation.screens.NavigationScreenFactory
import app.navigation.screens.PromoScreenFactory
import app.navigation.screens.ScreenKeyProvider
import app.navigation.screens.TrialModalScreenFactory
import app.navigation.screens.TrialScreenFactory
import composition.dialog.FeatureNavigator
import content.ContentItem
import my_music.dialog.ScreenFactory
import navigation.AppNavigator
import navigation4.NavigationHandler
import app.navigation.screens2.ScreenProvider

interface FeatureComponent {
    fun getFeatureNavigator(): FeatureNavigator
    fun getNavigationRouter(): NavigationRouter
    fun getAppNavigator(): AppNavigator
    fun getContentItem(): ContentItem
    fun getPromoNavigationRouter(): navigation6.NavigationRouter
    fun getScreenProvider(): ScreenProvider
    fun getNavigationHandler(): NavigationHandler
    fun getAcademyFlowSource(): AcademyFlowSource
    fun getScreenFactory(): ScreenFactory

    /**
     * The pairing of interface to implementation is set only by these return types; for example,
     * NavigationRouter is served by TrialModalScreenFactory and ContentItem by ScreenKeyProvider.
     */
    private class FeatureComponentImpl : FeatureComponent {
        override fun getScreenFactory(): ScreenFactory = ModalScreenFactory()

        override fun getFeatureNavigator(): FeatureNavigator = DialogScreenFactory()

        override fun getNavigationRouter(): NavigationRouter = TrialModalScreenFactory()

        override fun getAppNavigator(): AppNavigator = NavigationScreenFactory()

        override fun getContentItem(): ContentItem = ScreenKeyProvider()

        override fun getPromoNavigationRouter(): navigation6.NavigationRouter = PromoScreenFactory()

        /**
         * ScreenProvider requests receive an EmptyScreenFactory.
         */
        override fun getScreenProvider(): ScreenProvider = EmptyScreenFactory()

        override fun getNavigationHandler(): NavigationHandler = TrialScreenFactory()

        override fun getAcademyFlowSource(): AcademyFlowSource = AnimationScreenFactory()
    }


    companion object FeatureComponentFactory {
        fun create(): FeatureComponent {
            return FeatureComponentImpl()
        }
    }
}
