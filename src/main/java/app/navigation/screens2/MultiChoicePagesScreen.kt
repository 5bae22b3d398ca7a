/*
 * Navigation target that opens the multi-choice pages fragment with a button config.
 */
package app.navigation.screens2

import academy.model.ButtonConfig
import androidx.fragment.app.Fragment
import com.dradario.layers.feature.onboarding.multichoice.ui.MultiChoicePagesFragment
import navigation2.Screen

/**
 * Navigation argument - [ButtonConfig]
 */
class MultiChoicePagesScreen(val navigationArgument: ButtonConfig) : Screen {

    /**
     * A getter, so each read returns a fresh fragment.
     */
    override val fragment: Fragment
        get() = MultiChoicePagesFragment.newInstance(navigationArgument)
}
