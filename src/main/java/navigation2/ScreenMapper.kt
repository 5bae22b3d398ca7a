/*
 * Adapts a Screen to a Cicerone FragmentScreen. The given FragmentFactory is ignored, and the
 * fragment and screenKey come from the Screen's own properties.
 */
package navigation2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen
fun Screen.toFragmentScreen(): FragmentScreen = object : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): Fragment {
        return this@toFragmentScreen.fragment
    }

    override val screenKey: String get() {
        return this@toFragmentScreen.screenKey
    }
}
