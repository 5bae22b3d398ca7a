/*
 * Navigation target that opens the level-complete fragment for a given level result.
 */
package app.navigation.screens2

import academy.model.LevelResult
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.academy.complete.ui.AcademyLevelCompleteFragment
import navigation2.Screen

/**
 * Navigation argument - [LevelResult]
 */
class AcademyLevelCompleteScreen(val navigationArgument: LevelResult) : Screen {

    /**
     * Each read builds a new fragment instance.
     */
    override val fragment: Fragment
        get() = AcademyLevelCompleteFragment.newInstance(navigationArgument)
}
