/*
 * Singleton navigation target for the splash; every fragment read creates a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.splash.ui.SplashFragment
import navigation2.Screen

object SplashScreen : Screen {

    override val fragment: Fragment
        get() = SplashFragment()
}
