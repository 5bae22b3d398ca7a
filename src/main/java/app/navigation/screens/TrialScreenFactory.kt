/*
 * Builds screens for NavigationHandler: a pack launch maps to the composition screen and a trial
 * argument to the base trial screen. wrapScreen nests any screen in a composition flow screen. The
 * mapping matches the trial modal factory, without the category route.
 */
package app.navigation.screens

import academy.model.AcademyScreenArgument
import academy.model.PackLaunchArgument
import app.navigation.screens2.BaseTrialScreen
import app.navigation.screens2.CompositionFlowScreen
import app.navigation.screens2.CompositionScreen
import navigation2.Screen
import navigation4.NavigationHandler

class TrialScreenFactory : NavigationHandler {
    override fun toScreen(navigationArgument: PackLaunchArgument): Screen {
        return CompositionScreen(navigationArgument)
    }

    override fun wrapScreen(screen: Screen): Screen {
        return CompositionFlowScreen(screen)
    }

    override fun trialToScreen(trialNavigationArgument: AcademyScreenArgument): Screen {
        return BaseTrialScreen(trialNavigationArgument)
    }
}
