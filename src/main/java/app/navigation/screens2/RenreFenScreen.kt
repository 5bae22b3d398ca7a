/*
 * Navigation target that opens the RenreFen fragment for the given category info.
 */
package app.navigation.screens2

import academy.model.CategoryInfo
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.packs.details.ui.RenreFenFragment
import navigation2.Screen

/**
 * Navigation argument - [CategoryInfo]
 */
class RenreFenScreen(val navigationArgument: CategoryInfo) : Screen {
    /**
     * Each read builds a new fragment.
     */
    override val fragment: Fragment
        get() = RenreFenFragment.newInstance(navigationArgument)
}
