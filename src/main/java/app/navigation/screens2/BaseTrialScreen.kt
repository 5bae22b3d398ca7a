/*
 * Navigation target that opens the base trial fragment with an academy screen argument.
 */
package app.navigation.screens2

import academy.model.AcademyScreenArgument
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.onboarding.trial.ui.BaseTrialFragment
import navigation2.Screen

/**
 * Navigation argument - [AcademyScreenArgument]
 */
class BaseTrialScreen(val navigationArgument: AcademyScreenArgument) : Screen {

    /**
     * Each access creates a fresh fragment from the stored argument.
     */
    override val fragment: Fragment
        get() = BaseTrialFragment.newInstance(navigationArgument)
}
