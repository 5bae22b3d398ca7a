/*
 * Defines navigation operations that each return a Screen: showing a given screen, reading the
 * current or root screen, and opening pack, feed, settings or store screens from typed arguments.
 */
package navigation6

import academy.model.AcademyScreenArgument
import academy.model.ButtonConfig
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import navigation2.Screen

interface NavigationRouter {
    fun showScreen(screen: Screen): Screen
    fun getCurrentScreen(): Screen
    fun getRootScreen(): Screen
    fun openPackScreen(argument: PackLaunchArgument): Screen
    fun openFeed(argument: ButtonConfig): Screen
    fun openSettings(argument: PackInfo): Screen
    fun openStore(argument: AcademyScreenArgument): Screen
}
