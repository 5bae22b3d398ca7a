/*
 * Navigation target that opens the academy map fragment for a pack argument.
 */
package app.navigation.screens2

import academy.model.PackArgument
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.academy.map.ui.AcademyMapFragment
import navigation2.Screen

/**
 * Navigation argument - [PackArgument]
 */
class AcademyMapScreen(val navigationArgument: PackArgument) : Screen {

    /**
     * Recomputed on every read, not cached.
     */
    override val fragment: Fragment
        get() = AcademyMapFragment.newInstance(navigationArgument)
}
