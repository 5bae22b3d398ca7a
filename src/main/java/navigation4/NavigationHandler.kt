/*
 * Declares how pack launch and academy trial arguments become Screen values, and how a given
 * screen is wrapped.
 */
package navigation4

import academy.model.AcademyScreenArgument
import academy.model.PackLaunchArgument
import navigation2.Screen

interface NavigationHandler {
  fun toScreen(navigationArgument: PackLaunchArgument): Screen

  fun wrapScreen(screen: Screen): Screen

  fun trialToScreen(trialNavigationArgument: AcademyScreenArgument): Screen
}
