/*
 * Navigation target that opens the composition fragment with a pack launch argument.
 */
package app.navigation.screens2

import academy.model.PackLaunchArgument
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.composition.ui.CompositionFragment
import navigation2.Screen

/**
 * Navigation argument - [PackLaunchArgument]
 */
class CompositionScreen(val navigationArgument: PackLaunchArgument) : Screen {

    /**
     * Each read builds a new fragment.
     */
    override val fragment: Fragment
        get() = CompositionFragment.newInstance(navigationArgument)
}
