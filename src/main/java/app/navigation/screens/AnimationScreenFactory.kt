/*
 * Maps each AcademyFlowSource request to a fixed screen: packs to short onboarding, progress to
 * the multi-choice start page, the animated flow to onboarding with the flag passed through, and
 * status to the dashboard.
 */
package app.navigation.screens

import app.academy.flow.AcademyFlowSource
import app.navigation.screens2.DashboardScreen
import app.navigation.screens2.MultiChoiceStartPageScreen
import app.navigation.screens2.OnboardingScreen
import app.navigation.screens2.ShortOnBoardingScreen
import navigation2.Screen

class AnimationScreenFactory : AcademyFlowSource {
    override fun getPacks(): Screen {
        return ShortOnBoardingScreen()
    }

    override fun getProgress(): Screen {
        return MultiChoiceStartPageScreen()
    }

    override fun getAnimatedFlow(isAnimated: Boolean): Screen {
        return OnboardingScreen(isAnimated)
    }

    override fun getStatus(): Screen {
        return DashboardScreen
    }
}
