/*
 * Implements app.navigation.NavigationRouter, a separate interface from the navigation6 router of
 * the same name, by returning one screen per call. A pack launch becomes a composition screen, a
 * trial argument a base trial screen and category info a RenreFen screen. resolveScreen looks
 * nothing up; it only wraps the given screen in a composition flow screen.
 */
package app.navigation.screens

import academy.model.AcademyScreenArgument
import academy.model.CategoryInfo
import academy.model.PackLaunchArgument
import app.navigation.NavigationRouter
import app.navigation.screens2.BaseTrialScreen
import app.navigation.screens2.CompositionFlowScreen
import app.navigation.screens2.CompositionScreen
import app.navigation.screens2.RenreFenScreen
import navigation2.Screen

class TrialModalScreenFactory : NavigationRouter{
    override fun navigateTo(navigationArgument: PackLaunchArgument): Screen {
        return CompositionScreen(navigationArgument)
    }

    override fun resolveScreen(screen: Screen): Screen {
        return CompositionFlowScreen(screen)
    }

    override fun navigateToTrial(trialNavigationArgument: AcademyScreenArgument): Screen {
        return BaseTrialScreen(trialNavigationArgument)
    }

    override fun navigateWith(navigationArgument: CategoryInfo): Screen {
        return RenreFenScreen(navigationArgument)
    }
}
