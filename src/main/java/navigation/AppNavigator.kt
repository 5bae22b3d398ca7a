/*
 * Declares five navigation operations, each returning the target Screen; all except going back
 * take a pack or academy argument.
 */
package navigation

import academy.model.AcademyScreenArgument
import academy.model.PackArgument
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import navigation2.Screen

interface AppNavigator {
    fun navigateToPlayback(navigationArgument: AcademyScreenArgument): Screen

    fun navigateToPackDetails(argument: PackLaunchArgument): Screen

    fun navigateBack(): Screen

    fun navigateToPackPreview(argument: PackArgument): Screen

    fun navigateToPurchase(argument: PackInfo): Screen
}
