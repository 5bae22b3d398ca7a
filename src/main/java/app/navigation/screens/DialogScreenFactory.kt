/*
 * Implements FeatureNavigator by wrapping each argument in one academy screen, with no other
 * logic. An edit-composition request gets the level-complete screen, save gets the congratulation
 * screen, clear gets the composition academy screen and settings gets the academy map.
 */
package app.navigation.screens

import academy.model.LevelResult
import academy.model.PackArgument
import academy.model.PackInfo
import academy.model.PackProgress
import app.navigation.screens2.AcademyCongratulationScreen
import app.navigation.screens2.AcademyLevelCompleteScreen
import app.navigation.screens2.AcademyMapScreen
import app.navigation.screens2.CompositionAcademyScreen
import composition.dialog.FeatureNavigator
import navigation2.Screen

class DialogScreenFactory : FeatureNavigator{
    override fun createEditCompositionScreen(navigationArgument: LevelResult): Screen  {
        return AcademyLevelCompleteScreen(navigationArgument)
    }

    override fun createSaveScreen(navigationArgument: PackProgress): Screen {
        return AcademyCongratulationScreen(navigationArgument)
    }

    override fun createClearScreen(navigationArgument: PackInfo): Screen {
        return CompositionAcademyScreen(navigationArgument)
    }

    override fun createSettingsScreen(navigationArgument: PackArgument): Screen {
        return AcademyMapScreen(navigationArgument)
    }
}
