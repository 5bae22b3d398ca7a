/*
 * Builds navigation screens from pack launch, academy and category arguments, and wraps an
 * existing screen in another Screen.
 */
package my_music.dialog

import academy.model.AcademyScreenArgument
import academy.model.CategoryInfo
import academy.model.PackLaunchArgument
import navigation2.Screen

interface ScreenFactory {

    fun createScreenWith(navigationArgument: PackLaunchArgument): Screen
    fun createScreen(navigationArgument: AcademyScreenArgument): Screen
    fun createSettingsScreen(navigationArgument: CategoryInfo): Screen

    fun wrapScreen(screen: Screen): Screen
}
