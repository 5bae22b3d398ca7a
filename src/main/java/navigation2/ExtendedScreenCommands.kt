/*
 * Flow navigation commands implemented by FlowRouterCommands. Unlike ScreenCommands, this set has
 * backToRoot and openOver instead of backToAndReplace.
 */
package navigation2

interface ExtendedScreenCommands {

    fun goBack()

    fun newRootScreen(screen: Screen, immediate: Boolean = false)

    fun forward(screen: Screen)

    fun backToRoot()

    fun openOver(screen: Screen, withAnimation: Boolean = false)

    fun replaceScreen(screen: Screen)
}
