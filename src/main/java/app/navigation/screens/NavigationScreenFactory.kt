/*
 * Turns AppNavigator requests into screens without navigating itself; each method only builds and
 * returns the target screen for the caller to show. Pack details open the composition screen,
 * playback the base trial screen, purchase the composition academy screen and pack preview the
 * academy map. navigateBack always returns the dashboard, not the previous screen.
 */
package app.navigation.screens

import academy.model.AcademyScreenArgument
import academy.model.PackArgument
import academy.model.PackInfo
import academy.model.PackLaunchArgument
import app.navigation.screens2.AcademyMapScreen
import app.navigation.screens2.BaseTrialScreen
import app.navigation.screens2.CompositionAcademyScreen
import app.navigation.screens2.CompositionScreen
import app.navigation.screens2.DashboardScreen
import navigation.AppNavigator
import navigation2.Screen

class NavigationScreenFactory : AppNavigator {
    override fun navigateToPackDetails(argument: PackLaunchArgument): Screen {
        return CompositionScreen(argument)
    }

    override fun navigateToPlayback(navigationArgument: AcademyScreenArgument): Screen {
        return BaseTrialScreen(navigationArgument)
    }

    override fun navigateBack(): Screen {
        return DashboardScreen
    }

    override fun navigateToPurchase(argument: PackInfo): Screen {
        return CompositionAcademyScreen(argument)
    }

    override fun navigateToPackPreview(argument: PackArgument): Screen {
        return AcademyMapScreen(argument)
    }
}
