package navigation3

import navigation.Command
import screens.ScreenRoute

/**
 * Carries the route to open and whether the transition should be animated.
 */
class OpenScreenCommand(val screen: ScreenRoute, val withAnimation: Boolean) : Command
