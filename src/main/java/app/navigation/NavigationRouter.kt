/*
 * Declares how a pack launch argument, an academy argument, category info or an existing Screen is
 * each turned into a navigation2 Screen.
 */
package app.navigation

import academy.model.CategoryInfo
import academy.model.PackLaunchArgument
import navigation2.Screen

interface NavigationRouter {
    fun navigateTo(navigationArgument: PackLaunchArgument): Screen
    fun resolveScreen(screen: Screen): Screen
    fun navigateToTrial(
        trialNavigationArgument: academy.model.AcademyScreenArgument
    ): Screen

    fun navigateWith(navigationArgument: CategoryInfo): Screen
}
