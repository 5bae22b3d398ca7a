package navigation2

import navigation5.ScreenNavigator

/**
 * Same mapping style as RouterCommands, plus backToRoot and openOver for overlays.
 */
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

    override fun forward(screen: Screen) {
        router.replaceScreen(screen.toFragmentScreen())
    }

    /**
     * backToRoot calls exitApp rather than any root-setting call; check this before relying on it.
     */
    override fun backToRoot() {
        router.exitApp()
    }

    override fun openOver(screen: Screen, withAnimation: Boolean) {
        router.showDialog(screen.toFragmentScreen(), withAnimation)
    }

    /**
     * replaceScreen calls openScreen, not the navigator's replaceScreen, which forward uses.
     */
    override fun replaceScreen(screen: Screen) {
        router.openScreen(screen.toFragmentScreen())
    }

}
