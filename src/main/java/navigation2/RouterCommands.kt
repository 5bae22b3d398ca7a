/*
 * Carries out ScreenCommands on a ScreenNavigator, converting each Screen to a Cicerone
 * FragmentScreen first. Each command is one navigator call, and newRootScreen picks setRootDialog
 * when immediate is true, otherwise setRootScreen.
 */
package navigation2

import navigation5.ScreenNavigator

class RouterCommands(private val router: ScreenNavigator) : ScreenCommands {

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
     * forward calls the navigator's replaceScreen (a Forward), while replaceScreen below calls
     * openScreen (a Replace); the names cross over.
     */
    override fun forward(screen: Screen) {
        router.replaceScreen(screen.toFragmentScreen())
    }

    /**
     * Both screens are converted before replaceWithBackTo is called, with the back-to target
     * passed first.
     */
    override fun backToAndReplace(backToScreen: Screen, replaceWithScreen: Screen) {
        router.replaceWithBackTo(backToScreen.toFragmentScreen(), replaceWithScreen.toFragmentScreen())
    }

    override fun replaceScreen(screen: Screen) {
        router.openScreen(screen.toFragmentScreen())
    }
}
