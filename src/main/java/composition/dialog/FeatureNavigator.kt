/*
 * Contract for building navigation Screens: each of its four factories takes one academy model
 * argument and returns the Screen for it.
 */
package composition.dialog

import academy.model.LevelResult
import academy.model.PackArgument
import academy.model.PackInfo
import academy.model.PackProgress
import navigation2.Screen

interface FeatureNavigator {
    fun createEditCompositionScreen(navigationArgument: LevelResult): Screen
    fun createSaveScreen(navigationArgument: PackProgress): Screen
    fun createClearScreen(navigationArgument: PackInfo): Screen
    fun createSettingsScreen(navigationArgument: PackArgument): Screen
}
