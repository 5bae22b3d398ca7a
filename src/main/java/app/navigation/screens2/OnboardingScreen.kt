/*
 * Navigation target for the onboarding fragment, passing along whether it should animate.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.onboarding.preshow.ui.OnboardingFragment
import navigation2.Screen

class OnboardingScreen(val isAnimated : Boolean) : Screen {

    override val fragment: Fragment
        get() = OnboardingFragment.newInstance(isAnimated)
}
