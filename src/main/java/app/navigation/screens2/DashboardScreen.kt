/*
 * Singleton navigation target for the dashboard; every fragment read creates a new instance.
 */
package app.navigation.screens2

import androidx.fragment.app.Fragment
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import navigation2.Screen

object DashboardScreen : Screen {

    override val fragment: Fragment
        get() = DashboardFragment()
}
