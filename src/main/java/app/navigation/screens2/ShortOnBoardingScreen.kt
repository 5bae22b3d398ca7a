/*
 * Navigation target for the short onboarding; each fragment read builds a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.onboarding.shortob.ShortOnBoardingFragment
import navigation2.Screen

class ShortOnBoardingScreen : Screen {

    override val fragment: Fragment
        get() = ShortOnBoardingFragment()
}
