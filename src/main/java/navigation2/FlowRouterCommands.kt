/*
 * Carries out ExtendedScreenCommands on a ScreenNavigator, converting each Screen with
 * toFragmentScreen before a single navigator call. newRootScreen picks setRootDialog when
 * immediate is true and setRootScreen otherwise.
 */
package navigation2

import navigation5.ScreenNavigator

class FlowRouterCommands(
    private val router: ScreenNavigator,
    private val flowProvider: (Screen) -> Screen,
) : ExtendedScreenCommands {

    override fun goBack() {
        router.navigateBack()
    }

    override fun newRootScreen(screen: Screen, immediate: Boolean) {
        if (immediate) {
            router.setRootDialog(screen.toFragmentScreen())
        } else {
            router.setRootScreen(screen.toFragmentScreen())
        }
    }

    /**
     * As in RouterCommands, forward goes to the navigator's replaceScreen, and replaceScreen below
     * goes to openScreen.
     */
    override fun forward(screen: Screen) {
        router.replaceScreen(screen.toFragmentScreen())
    }

    /**
     * A back-to with no screen pops the flow back to its root screen.
     */
    override fun backToRoot() {
        router.navigateTo(null)
    }

    override fun openOver(screen: Screen, withAnimation: Boolean) {
        router.showDialog(screen.toFragmentScreen(), withAnimation)
    }

    override fun replaceScreen(screen: Screen) {
        router.openScreen(screen.toFragmentScreen())
    }

}
