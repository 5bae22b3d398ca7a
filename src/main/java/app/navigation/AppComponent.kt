package app.navigation

import analytics.Analytics
import app.consent.ConsentListener
import navigation2.ExtendedScreenCommands
import navigation2.NavigatorSetter
import navigation2.ScreenCommands

/**
 * The flows' component (RootFlowFragment): the flow router and the holder of that router's own
 * navigator come as a pair from app.di.NavigationComponent; the root router backs
 * extendedScreenCommands.
 */
interface AppComponent {
    fun navigatorHolder(): NavigatorSetter
    fun screenCommands(): ScreenCommands
    fun extendedScreenCommands(): ExtendedScreenCommands
    fun analytics(): Analytics
    fun consentListener(): ConsentListener

    private class AppComponentImpl(private val deps: app.component2.AppComponent) : AppComponent {
        override fun navigatorHolder(): NavigatorSetter = deps.getNavigatorSetter()
        override fun screenCommands(): ScreenCommands = deps.getScreenCommands()
        override fun extendedScreenCommands(): ExtendedScreenCommands = deps.getExtendedScreenCommands()
        override fun analytics(): Analytics = deps.audio
        override fun consentListener(): ConsentListener = deps.getTimeProvider()
    }

    companion object AppComponentFactory {
        fun create(deps: app.component2.AppComponent): AppComponent = AppComponentImpl(deps)
    }
}
