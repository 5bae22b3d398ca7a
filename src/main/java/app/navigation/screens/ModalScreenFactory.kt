/*
 * Implements the my_music dialog ScreenFactory with one screen per call. Pack launches open the
 * composition screen, trial arguments the base trial screen and category info the RenreFen screen.
 * wrapScreen puts any given screen inside a composition flow screen, so a screen built by the
 * other methods can be nested.
 */
package app.navigation.screens

import academy.model.AcademyScreenArgument
import academy.model.CategoryInfo
import academy.model.PackLaunchArgument
import app.navigation.screens2.BaseTrialScreen
import app.navigation.screens2.CompositionFlowScreen
import app.navigation.screens2.CompositionScreen
import app.navigation.screens2.RenreFenScreen
import my_music.dialog.ScreenFactory
import navigation2.Screen

class ModalScreenFactory : ScreenFactory {

    override fun createScreenWith(navigationArgument: PackLaunchArgument): Screen {
        return CompositionScreen(navigationArgument)
    }

    override fun wrapScreen(screen: Screen): Screen {
        return CompositionFlowScreen(screen)
    }

    override fun createScreen(navigationArgument: AcademyScreenArgument): Screen {
        return BaseTrialScreen(navigationArgument)
    }

    override fun createSettingsScreen(navigationArgument: CategoryInfo): Screen {
        return  RenreFenScreen(navigationArgument)
    }
}
