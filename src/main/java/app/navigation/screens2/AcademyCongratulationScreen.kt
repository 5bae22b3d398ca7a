/*
 * Navigation target that opens the academy congratulations fragment for a given pack progress.
 */
package app.navigation.screens2

import academy.model.PackProgress
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.academy.congratulation.ui.AcademyCongratulationsFragment
import navigation2.Screen

/**
 * Navigation argument - [PackProgress]
 */
class AcademyCongratulationScreen(val navigationArgument: PackProgress) : Screen {

    /**
     * A getter, so each read builds a new fragment.
     */
    override val fragment: Fragment
        get() = AcademyCongratulationsFragment.newInstance(navigationArgument)
}
