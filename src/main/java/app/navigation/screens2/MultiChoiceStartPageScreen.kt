/*
 * Navigation target for the multi-choice start page; each fragment read creates a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.onboarding.multichoice.ui.MultiChoiceStartPageFragment
import navigation2.Screen

class MultiChoiceStartPageScreen : Screen {

    override val fragment: Fragment
        get() = MultiChoiceStartPageFragment()
}
