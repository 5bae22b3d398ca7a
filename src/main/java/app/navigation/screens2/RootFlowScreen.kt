/*
 * Hosts a wrapped screen inside the root flow fragment, keeping Screen's default screenKey rather
 * than the inner one.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.root.ui.RootFlowFragment
import navigation2.Screen

class RootFlowScreen(private val screen: Screen) : Screen {

    override val fragment: Fragment
        get() = RootFlowFragment.newInstance(screen)
}
