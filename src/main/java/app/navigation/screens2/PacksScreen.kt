/*
 * Singleton navigation target for packs; every fragment read creates a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.packs.ui.PacksFragment
import navigation2.Screen

object PacksScreen : Screen {

    override val fragment: Fragment
        get() = PacksFragment()
}
