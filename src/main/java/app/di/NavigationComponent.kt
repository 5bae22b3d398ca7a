/*
 * Sets up two independent Cicerone-style navigation stacks, each a ScreenNavigator whose
 * commandBuffer carries its commands. The root stack is driven by FlowRouterCommands and exposed
 * as the NavigatorHolder. The second stack is driven by RouterCommands and exposed as the
 * NavigatorSetter. Commands sent through one stack's router reach only the navigator attached to
 * that same stack's buffer.
 */
package app.di

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import navigation2.ExtendedScreenCommands
import navigation2.FlowRouterCommands
import navigation2.NavigatorHolderAdapter
import navigation2.NavigatorSetter
import navigation2.RouterCommands
import navigation2.ScreenCommands
import navigation5.ScreenNavigator
import app.navigation.screens2.RootFlowScreen

interface NavigationComponent {
    fun getScreenCommands(): ScreenCommands
    fun getNavigatorHolder(): NavigatorHolder
    fun getExtendedScreenCommands(): ExtendedScreenCommands
    fun getNavigatorSetter(): NavigatorSetter

    private class NavigationComponentImpl() : NavigationComponent {
        private val flowRouterCommands: FlowRouterCommands
        private val navigatorHolder: NavigatorHolder
        private val routerCommands: RouterCommands
        private val navigatorSetter: NavigatorSetter

        /**
         * All four fields are assigned once here and the getters return them unchanged.
         */
        init {
            val rootNavigator = ScreenNavigator()
            val mRootNavigatorHolder =
                Cicerone
                    .create(rootNavigator)
            // The router handed to FlowRouterCommands is rootNavigator itself, as given to
            // Cicerone.create. flowProvider wraps each requested key in a RootFlowScreen.
            flowRouterCommands = FlowRouterCommands(
                mRootNavigatorHolder.router as ScreenNavigator,
                flowProvider = { RootFlowScreen(it) }
            )
            // The holder exposed is the root navigator's own commandBuffer, the same buffer
            // FlowRouterCommands feeds.
            navigatorHolder = rootNavigator.commandBuffer
            val navigator = ScreenNavigator()
            routerCommands = RouterCommands(navigator)
            // The setter and routerCommands share this second navigator's buffer, so a navigator
            // attached through getNavigatorSetter receives getScreenCommands traffic.
            navigatorSetter = NavigatorHolderAdapter(navigator.commandBuffer)
        }

        override fun getScreenCommands(): ScreenCommands = routerCommands
        override fun getNavigatorHolder(): NavigatorHolder = navigatorHolder
        override fun getExtendedScreenCommands(): ExtendedScreenCommands = flowRouterCommands
        override fun getNavigatorSetter(): NavigatorSetter = navigatorSetter
    }

    companion object NavigationComponentFactory {
        fun create(): NavigationComponent {
            return NavigationComponentImpl()
        }
    }
}
