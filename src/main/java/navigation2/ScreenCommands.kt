/*
 * Basic navigation commands implemented by RouterCommands; for newRootScreen, immediate defaults
 * to false.
 */
package navigation2

interface ScreenCommands {

    fun goBack()

    fun newRootScreen(screen: Screen, immediate: Boolean = false)

    fun forward(screen: Screen)

    fun backToAndReplace(backToScreen: Screen, replaceWithScreen: Screen)

    fun replaceScreen(screen: Screen)

}
