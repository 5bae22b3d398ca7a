/*
 * Builds screens for the navigation6 NavigationRouter and performs no navigation itself. Each
 * method that takes an argument wraps it in one screen: a pack launch in composition, a button
 * config in multi-choice pages, pack info in composition academy and an academy argument in base
 * trial. showScreen nests the given screen in a composition flow screen.
 */
package app.navigation.screens

import academy.model.AcademyScreenArgument
import academy.model.ButtonConfig
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import app.navigation.screens2.BaseTrialScreen
import app.navigation.screens2.CompositionAcademyScreen
import app.navigation.screens2.CompositionFlowScreen
import app.navigation.screens2.CompositionScreen
import app.navigation.screens2.DashboardScreen
import app.navigation.screens2.MultiChoicePagesScreen
import app.navigation.screens2.OfferWallScreen
import navigation2.Screen
import navigation6.NavigationRouter

class PromoScreenFactory: NavigationRouter {
    override fun openPackScreen(argument: PackLaunchArgument): Screen {
        return CompositionScreen(argument)
    }

    override fun showScreen(screen: Screen): Screen {
        return CompositionFlowScreen(screen)
    }

    override fun openFeed(argument: ButtonConfig): Screen {
        return MultiChoicePagesScreen(argument)
    }

    /**
     * The root and current screens are fixed, dashboard and offer wall, whatever is actually on
     * display.
     */
    override fun getRootScreen(): Screen {
        return DashboardScreen
    }

    override fun openSettings(argument: PackInfo): Screen {
        return CompositionAcademyScreen(argument)
    }

    override fun getCurrentScreen(): Screen {
        return OfferWallScreen
    }

    override fun openStore(argument: AcademyScreenArgument): Screen {
        return BaseTrialScreen(argument)
    }

}
