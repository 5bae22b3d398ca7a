package navigation3

import navigation.Command
import navigation.Screen

/**
 * Carries two screens: the one to go back to and the one that replaces it.
 */
class ScreenNavigationCommands(
    val backToScreen: Screen,
    val replaceWithScreen: Screen
) : Command
