/*
 * Singleton navigation target for settings; every fragment read creates a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.settings.ui.SettingsFragment
import navigation2.Screen

object SettingsScreen : Screen {

    override val fragment: Fragment
        get() = SettingsFragment()
}
