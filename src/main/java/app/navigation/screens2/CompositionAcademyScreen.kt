/*
 * Navigation target that opens the composition academy fragment for the given pack info.
 */
package app.navigation.screens2

import academy.model.PackInfo
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.composition.ui.CompositionAcademyFragment
import navigation2.Screen

/**
 * Navigation argument - [PackInfo]
 */
class CompositionAcademyScreen(val navigationArgument: PackInfo) : Screen {

    /**
     * A new fragment is built on every read.
     */
    override val fragment: Fragment
        get() = CompositionAcademyFragment.newInstance(navigationArgument)
}
