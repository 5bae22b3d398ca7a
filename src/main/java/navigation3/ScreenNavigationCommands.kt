/*
 * Navigation command carrying a screen to go back to and a replacement.
 */
package navigation3

import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Screen

class ScreenNavigationCommands(
    val backToScreen: Screen,
    val replaceWithScreen: Screen
) : Command
